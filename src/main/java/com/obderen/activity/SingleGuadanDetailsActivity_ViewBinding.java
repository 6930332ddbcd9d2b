/*
 * Looks up the toolbar, the list, the total label and three action labels of
 * SingleGuadanDetailsActivity in a source and writes them into its fields. unbind nulls those
 * fields and may run only once.
 */
package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class SingleGuadanDetailsActivity_ViewBinding<T extends SingleGuadanDetailsActivity> implements Unbinder {
  protected T target;


  public SingleGuadanDetailsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or its view has another type, naming the
    // field in the message.
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.mGuadanList = finder.findRequiredViewAsType(source, R.id.lv_order_details, "field 'mGuadanList'", ListView.class);
    target.mSumMoney = finder.findRequiredViewAsType(source, R.id.tv_total_money, "field 'mSumMoney'", TextView.class);
    target.mAddCommodity = finder.findRequiredViewAsType(source, R.id.tv_add_commodity, "field 'mAddCommodity'", TextView.class);
    target.mSettlement = finder.findRequiredViewAsType(source, R.id.tv_settlement, "field 'mSettlement'", TextView.class);
    target.mDelete = finder.findRequiredViewAsType(source, R.id.tv_delete, "field 'mDelete'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mGuadanList = null;
    target.mSumMoney = null;
    target.mAddCommodity = null;
    target.mSettlement = null;
    target.mDelete = null;

    // Clearing target last marks the binding as used up, so the check above catches a repeat.
    this.target = null;
  }
}
