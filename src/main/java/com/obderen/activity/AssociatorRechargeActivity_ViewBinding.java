/*
 * Connects AssociatorRechargeActivity's seven view fields to the views in its layout and
 * disconnects them again. The constructor fills each field by id and type, and unbind sets every
 * one back to null.
 */
package com.obderen.activity;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class AssociatorRechargeActivity_ViewBinding<T extends AssociatorRechargeActivity> implements Unbinder {
  protected T target;

  public AssociatorRechargeActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup requires the view to exist and match the given class; the quoted field name is
    // used in the error when it does not.
    target.mTvBalance = finder.findRequiredViewAsType(source, R.id.tv_associator_recharge_balance, "field 'mTvBalance'", TextView.class);
    target.mEtRechargeMoney = finder.findRequiredViewAsType(source, R.id.et_associator_recharge_money, "field 'mEtRechargeMoney'", EditText.class);
    target.mEtRealPayMoney = finder.findRequiredViewAsType(source, R.id.et_associator_recharge_real_pay_money, "field 'mEtRealPayMoney'", EditText.class);
    target.mEtRemaks = finder.findRequiredViewAsType(source, R.id.et_associator_recharge_remasks, "field 'mEtRemaks'", EditText.class);
    target.mTvPaymentType = finder.findRequiredViewAsType(source, R.id.tv_associator_recharge_payment_type, "field 'mTvPaymentType'", TextView.class);
    target.mBtnConfirm = finder.findRequiredViewAsType(source, R.id.btn_associator_recharge_confirm, "field 'mBtnConfirm'", Button.class);
    target.mCbSendSms = finder.findRequiredViewAsType(source, R.id.cb_associator_recharge_send_sms, "field 'mCbSendSms'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvBalance = null;
    target.mEtRechargeMoney = null;
    target.mEtRealPayMoney = null;
    target.mEtRemaks = null;
    target.mTvPaymentType = null;
    target.mBtnConfirm = null;
    target.mCbSendSms = null;

    // Dropping the target reference marks this binding as used up.
    this.target = null;
  }
}
