/*
 * Binds the cart screen's views for OrderDetailsActivity in the style of ButterKnife. The
 * constructor looks up six views by id and stores them in the activity's fields. unbind nulls
 * those fields and drops the target, so the activity's views are no longer held afterwards.
 */
package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

/**
 * Binds the views of OrderDetailsActivity (the cart) by id and clears them again in unbind.
 */
public class OrderDetailsActivity_ViewBinding<T extends OrderDetailsActivity> implements Unbinder {
  protected T target;

  public OrderDetailsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view is of another type; the
    // quoted text names the field in that error.
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.mSumCounts = finder.findRequiredViewAsType(source, R.id.tv_total_counts, "field 'mSumCounts'", TextView.class);
    target.mSumMoney = finder.findRequiredViewAsType(source, R.id.tv_total_money, "field 'mSumMoney'", TextView.class);
    target.mClear = finder.findRequiredViewAsType(source, R.id.tv_clear, "field 'mClear'", TextView.class);
    target.mSettlement = finder.findRequiredViewAsType(source, R.id.tv_settlement, "field 'mSettlement'", TextView.class);
    target.mOrderDetailsList = finder.findRequiredViewAsType(source, R.id.lv_order_details_edit, "field 'mOrderDetailsList'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one ends by clearing target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mSumCounts = null;
    target.mSumMoney = null;
    target.mClear = null;
    target.mSettlement = null;
    target.mOrderDetailsList = null;

    this.target = null;
  }
}
