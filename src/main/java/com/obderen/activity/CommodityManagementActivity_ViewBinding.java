/*
 * Looks up each required view of a CommodityManagementActivity by resource id in the constructor
 * and writes it into the activity's field of the same name; unbind() later sets those same fields
 * to null. The target field is the only shared state. It is set on construction and cleared at the
 * end of unbind, so one instance binds once and can unbind once.
 */
package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

/**
 * Fills the @BindView fields of CommodityManagementActivity; unbind() clears them once.
 */
public class CommodityManagementActivity_ViewBinding<T extends CommodityManagementActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind() finishes; null means the bindings are already
   * cleared.
   */
  protected T target;

  public CommodityManagementActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another class, naming the quoted
    // field in the message; these direct writes need the activity's fields to be non-private.
    target.mIvScan = finder.findRequiredViewAsType(source, R.id.iv_scan_bar_code, "field 'mIvScan'", ImageView.class);
    target.mIncrementalCommodity = finder.findRequiredViewAsType(source, R.id.iv_new_commodity, "field 'mIncrementalCommodity'", ImageView.class);
    target.mSearchCommodity = finder.findRequiredViewAsType(source, R.id.et_commodity_list, "field 'mSearchCommodity'", EditText.class);
    target.mFilter = finder.findRequiredViewAsType(source, R.id.iv_filter, "field 'mFilter'", ImageView.class);
    target.mCommodityClassify = finder.findRequiredViewAsType(source, R.id.tv_commodity_classify, "field 'mCommodityClassify'", TextView.class);
    target.mCommodityList = finder.findRequiredViewAsType(source, R.id.lv_commodity_management, "field 'mCommodityList'", ListView.class);
    target.mSumAmount = finder.findRequiredViewAsType(source, R.id.tv_sum_amount, "field 'mSumAmount'", TextView.class);
    target.mSumStock = finder.findRequiredViewAsType(source, R.id.tv_sum_stock, "field 'mSumStock'", TextView.class);
    target.mSearchResult = finder.findRequiredViewAsType(source, R.id.tv_search_result, "field 'mSearchResult'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end of the first call, a second unbind() throws here instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvScan = null;
    target.mIncrementalCommodity = null;
    target.mSearchCommodity = null;
    target.mFilter = null;
    target.mCommodityClassify = null;
    target.mCommodityList = null;
    target.mSumAmount = null;
    target.mSumStock = null;
    target.mSearchResult = null;
    target.toolbar = null;

    // Drops the reference to the activity and makes any later unbind() fail at the check above.
    this.target = null;
  }
}
