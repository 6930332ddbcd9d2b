/*
 * Fills the eight view fields of SalesDetailsActivity for Butter Knife and clears them again. The
 * constructor looks up each view by id in the source and casts it to the field's type.
 * findRequiredViewAsType throws when a view is missing or has another type, and its message names
 * the field. unbind nulls every field and the stored target, so it may run only once; a second
 * call throws IllegalStateException.
 */
package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class SalesDetailsActivity_ViewBinding<T extends SalesDetailsActivity> implements Unbinder {
  protected T target;

  public SalesDetailsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.mPrint = finder.findRequiredViewAsType(source, R.id.tv_print_ticket, "field 'mPrint'", TextView.class);
    target.mOrderTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mOrderTime'", TextView.class);
    target.mMemberName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mMemberName'", TextView.class);
    target.mOrderMoney = finder.findRequiredViewAsType(source, R.id.tv_sales_sum, "field 'mOrderMoney'", TextView.class);
    target.mSalesDetailsList = finder.findRequiredViewAsType(source, R.id.lv_sales_details, "field 'mSalesDetailsList'", ListView.class);
    target.mSingleReturn = finder.findRequiredViewAsType(source, R.id.bt_single_return, "field 'mSingleReturn'", Button.class);
    target.mAllReturn = finder.findRequiredViewAsType(source, R.id.bt_all_return, "field 'mAllReturn'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target field doubles as the bound flag: it is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mPrint = null;
    target.mOrderTime = null;
    target.mMemberName = null;
    target.mOrderMoney = null;
    target.mSalesDetailsList = null;
    target.mSingleReturn = null;
    target.mAllReturn = null;

    this.target = null;
  }
}
