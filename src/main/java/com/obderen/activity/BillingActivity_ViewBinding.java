/*
 * Butter Knife binding for BillingActivity. The constructor looks up twelve views by resource id
 * in source and writes each one into the matching field of the target. unbind sets those same
 * fields back to null. The binding holds the target only until unbind, so it can be released once
 * and a second call throws.
 */
package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class BillingActivity_ViewBinding<T extends BillingActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the binding as already released.
   */
  protected T target;

  public BillingActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup requires the id to resolve in source to a view of the given class. The quoted
    // field description is what Butter Knife puts in its error message when the lookup fails.
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.mMemberName = finder.findRequiredViewAsType(source, R.id.tv_member_name, "field 'mMemberName'", TextView.class);
    target.mSearchCommodity = finder.findRequiredViewAsType(source, R.id.et_billing, "field 'mSearchCommodity'", EditText.class);
    target.mIvScan = finder.findRequiredViewAsType(source, R.id.iv_scan_bar_code, "field 'mIvScan'", ImageView.class);
    target.mSearchResult = finder.findRequiredViewAsType(source, R.id.tv_search_result, "field 'mSearchResult'", TextView.class);
    target.mLeftListView = finder.findRequiredViewAsType(source, R.id.lv_classification, "field 'mLeftListView'", ListView.class);
    target.mRigthListView = finder.findRequiredViewAsType(source, R.id.lv_classification_item, "field 'mRigthListView'", ListView.class);
    target.mSumCounts = finder.findRequiredViewAsType(source, R.id.tv_counts, "field 'mSumCounts'", TextView.class);
    target.mSumAmount = finder.findRequiredViewAsType(source, R.id.tv_sum_amount, "field 'mSumAmount'", TextView.class);
    target.mPending = finder.findRequiredViewAsType(source, R.id.tv_pending, "field 'mPending'", TextView.class);
    target.mSettlement = finder.findRequiredViewAsType(source, R.id.tv_settlement, "field 'mSettlement'", TextView.class);
    // mSearch is bound to the RelativeLayout container, separate from the EditText bound to
    // mSearchCommodity.
    target.mSearch = finder.findRequiredViewAsType(source, R.id.rl_billing, "field 'mSearch'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mMemberName = null;
    target.mSearchCommodity = null;
    target.mIvScan = null;
    target.mSearchResult = null;
    target.mLeftListView = null;
    target.mRigthListView = null;
    target.mSumCounts = null;
    target.mSumAmount = null;
    target.mPending = null;
    target.mSettlement = null;
    target.mSearch = null;

    // Dropping the reference lets the activity be collected and arms the double-unbind check
    // above.
    this.target = null;
  }
}
