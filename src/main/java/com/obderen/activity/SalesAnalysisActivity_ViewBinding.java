/*
 * Fills SalesAnalysisActivity's nine bound fields by looking each id up in source and casting it
 * to the field's type. unbind sets those fields back to null. Every lookup is required, so a
 * missing id or a wrong view type fails during construction, which must therefore run after the
 * layout is set. unbind works once: a second call finds target null and throws.
 */
package com.obderen.activity;

import android.support.design.widget.TabLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

/**
 * Fills SalesAnalysisActivity's bound views: the tabs, the range row, the figures and the
 * ranking.
 */
public class SalesAnalysisActivity_ViewBinding<T extends SalesAnalysisActivity> implements Unbinder {
  /**
   * Held until unbind. Null afterwards marks the binding as cleared.
   */
  protected T target;

  public SalesAnalysisActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field name is the description used in the error that a failed lookup reports.
    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mDatePicker = finder.findRequiredViewAsType(source, R.id.ll_date_picker, "field 'mDatePicker'", LinearLayout.class);
    target.mSalesMoney = finder.findRequiredViewAsType(source, R.id.tv_sales_money, "field 'mSalesMoney'", TextView.class);
    target.mOrderCount = finder.findRequiredViewAsType(source, R.id.tv_order_count, "field 'mOrderCount'", TextView.class);
    target.mCost = finder.findRequiredViewAsType(source, R.id.tv_cost, "field 'mCost'", TextView.class);
    target.mGrossProfit = finder.findRequiredViewAsType(source, R.id.tv_gross_profit, "field 'mGrossProfit'", TextView.class);
    target.mTop3 = finder.findRequiredViewAsType(source, R.id.tv_sales_top3, "field 'mTop3'", TextView.class);
    target.mNoData = finder.findRequiredViewAsType(source, R.id.tv_no_data, "field 'mNoData'", TextView.class);
    target.mRanking = finder.findRequiredViewAsType(source, R.id.lv_sales_ranking, "field 'mRanking'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind, which would otherwise silently null the fields of an
    // activity that is no longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mDatePicker = null;
    target.mSalesMoney = null;
    target.mOrderCount = null;
    target.mCost = null;
    target.mGrossProfit = null;
    target.mTop3 = null;
    target.mNoData = null;
    target.mRanking = null;

    // Cleared last, so a repeated unbind trips the check above.
    this.target = null;
  }
}
