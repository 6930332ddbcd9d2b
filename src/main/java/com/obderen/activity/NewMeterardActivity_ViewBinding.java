/*
 * Fills nine view fields of NewMeterardActivity from its layout and clears them again. The
 * constructor finds each field's view by resource id through the Finder. The quoted field name
 * goes into the failure message when a required view is missing or of the wrong type. unbind sets
 * the same nine fields to null and then lets go of the target, so it can run only once per
 * binding.
 */
package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class NewMeterardActivity_ViewBinding<T extends NewMeterardActivity> implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is caught.
   */
  protected T target;

  public NewMeterardActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mEtRechargeMoney = finder.findRequiredViewAsType(source, R.id.et_associator_recharge_money, "field 'mEtRechargeMoney'", EditText.class);
    target.mEtRechargeCounts = finder.findRequiredViewAsType(source, R.id.et_associator_recharge_counts, "field 'mEtRechargeCounts'", EditText.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.chooseProject = finder.findRequiredViewAsType(source, R.id.tv_choose_project, "field 'chooseProject'", TextView.class);
    target.tvEndTime = finder.findRequiredViewAsType(source, R.id.tv_associator_end_time, "field 'tvEndTime'", TextView.class);
    target.mTvChargeRecords = finder.findRequiredViewAsType(source, R.id.tv_remember, "field 'mTvChargeRecords'", TextView.class);
    target.RlEndTime = finder.findRequiredViewAsType(source, R.id.rl_end_time, "field 'RlEndTime'", RelativeLayout.class);
    target.mTvPaymentType = finder.findRequiredViewAsType(source, R.id.tv_associator_recharge_payment_type, "field 'mTvPaymentType'", TextView.class);
    target.mBtnConfirm = finder.findRequiredViewAsType(source, R.id.btn_associator_new_meter_confirm, "field 'mBtnConfirm'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws rather than clearing the activity a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtRechargeMoney = null;
    target.mEtRechargeCounts = null;
    target.mToolbar = null;
    target.chooseProject = null;
    target.tvEndTime = null;
    target.mTvChargeRecords = null;
    target.RlEndTime = null;
    target.mTvPaymentType = null;
    target.mBtnConfirm = null;

    // Released only after all nine fields are cleared, so the binding stops holding the activity.
    this.target = null;
  }
}
