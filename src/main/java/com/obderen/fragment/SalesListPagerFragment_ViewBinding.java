/*
 * Connects SalesListPagerFragment's eight view fields to its layout. The constructor looks up each
 * view by id in the source and stores it in the fragment's field. unbind sets those fields back to
 * null and lets go of the fragment, so the views are no longer reachable through it.
 */
package com.obderen.fragment;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class SalesListPagerFragment_ViewBinding<T extends SalesListPagerFragment> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType fails if a view is missing or is not of the given class; the field
   * description string is used in that failure message.
   */
  public SalesListPagerFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mDatePicker = finder.findRequiredViewAsType(source, com.obderen.R.id.ll_date_picker, "field 'mDatePicker'", LinearLayout.class);
    target.mStartDate = finder.findRequiredViewAsType(source, com.obderen.R.id.tv_from, "field 'mStartDate'", TextView.class);
    target.mEndDate = finder.findRequiredViewAsType(source, com.obderen.R.id.tv_to, "field 'mEndDate'", TextView.class);
    target.mQuery = finder.findRequiredViewAsType(source, com.obderen.R.id.bt_query, "field 'mQuery'", Button.class);
    target.mSalesAmount = finder.findRequiredViewAsType(source, com.obderen.R.id.tv_sales_amount, "field 'mSalesAmount'", TextView.class);
    target.mSalesCounts = finder.findRequiredViewAsType(source, com.obderen.R.id.tv_sales_counts, "field 'mSalesCounts'", TextView.class);
    target.mSalesSumCounts = finder.findRequiredViewAsType(source, com.obderen.R.id.tv_sales_sum_counts, "field 'mSalesSumCounts'", TextView.class);
    target.mSalesList = finder.findRequiredViewAsType(source, com.obderen.R.id.lv_sale_list, "field 'mSalesList'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDatePicker = null;
    target.mStartDate = null;
    target.mEndDate = null;
    target.mQuery = null;
    target.mSalesAmount = null;
    target.mSalesCounts = null;
    target.mSalesSumCounts = null;
    target.mSalesList = null;

    this.target = null;
  }
}
