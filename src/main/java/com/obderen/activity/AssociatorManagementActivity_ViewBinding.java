/*
 * Fills each @BindView field of AssociatorManagementActivity with the view carrying the matching
 * id, found through ButterKnife's Finder in the given source, and clears them again in unbind. The
 * constructor does all lookups at once, and findRequiredView and findRequiredViewAsType fail when
 * an id is absent, with the quoted field name in the error. unbind can run once; it nulls every
 * field it set and then its own target reference.
 */
package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class AssociatorManagementActivity_ViewBinding<T extends AssociatorManagementActivity> implements Unbinder {
  protected T target;

  /**
   * The target is kept so unbind knows which activity's fields to clear.
   */
  public AssociatorManagementActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvScan = finder.findRequiredViewAsType(source, R.id.iv_scan_bar_code, "field 'mIvScan'", ImageView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_associator_manager_title, "field 'mTvTitle'", TextView.class);
    // mRlSendSms is declared as a plain View, so this lookup needs no cast type.
    target.mRlSendSms = finder.findRequiredView(source, R.id.rl_associator_management_send_sms, "field 'mRlSendSms'");
    target.mIvFilter = finder.findRequiredViewAsType(source, R.id.iv_filter, "field 'mIvFilter'", ImageView.class);
    target.mIvIncrementalMember = finder.findRequiredViewAsType(source, R.id.iv_new_member, "field 'mIvIncrementalMember'", ImageView.class);
    target.mLvAssociators = finder.findRequiredViewAsType(source, R.id.lv_associator_count, "field 'mLvAssociators'", ListView.class);
    target.mCbAll = finder.findRequiredViewAsType(source, R.id.cb_check_all, "field 'mCbAll'", CheckBox.class);
    target.mTvTotalCount = finder.findRequiredViewAsType(source, R.id.tv_associator_manager_total_count, "field 'mTvTotalCount'", TextView.class);
    target.mEtSearch = finder.findRequiredViewAsType(source, R.id.et_associator_manager_search, "field 'mEtSearch'", EditText.class);
    target.mRlListResult = finder.findRequiredViewAsType(source, R.id.rl_associator_management_list_result, "field 'mRlListResult'", RelativeLayout.class);
    target.mLlNoResult = finder.findRequiredViewAsType(source, R.id.ll_associator_management_no_result, "field 'mLlNoResult'", LinearLayout.class);
    target.mLlNewMember = finder.findRequiredViewAsType(source, R.id.ll_associator_management_no_result_new_mebmber, "field 'mLlNewMember'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvScan = null;
    target.mToolbar = null;
    target.mTvTitle = null;
    target.mRlSendSms = null;
    target.mIvFilter = null;
    target.mIvIncrementalMember = null;
    target.mLvAssociators = null;
    target.mCbAll = null;
    target.mTvTotalCount = null;
    target.mEtSearch = null;
    target.mRlListResult = null;
    target.mLlNoResult = null;
    target.mLlNewMember = null;

    this.target = null;
  }
}
