/*
 * Looks up ten views of SettlementSuccessActivity in a given source and writes them into the
 * activity's package-visible fields, then clears them again on unbind. The constructor does all
 * the binding at once, so the target's layout must already be in place. unbind may run once, after
 * which target is null.
 */
package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class SettlementSuccessActivity_ViewBinding<T extends SettlementSuccessActivity> implements Unbinder {
  /**
   * Held only so unbind can reach the fields; it is null once unbinding has happened.
   */
  protected T target;


  public SettlementSuccessActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or its view is not of the given class,
    // and the quoted field name goes into that error message.
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.mPayMethod = finder.findRequiredViewAsType(source, R.id.tv_pay_method, "field 'mPayMethod'", TextView.class);
    target.mPrint = finder.findRequiredViewAsType(source, R.id.tv_print_ticket, "field 'mPrint'", TextView.class);
    target.mTradeMoney = finder.findRequiredViewAsType(source, R.id.tv_trade_money, "field 'mTradeMoney'", TextView.class);
    target.mMemberInfos = finder.findRequiredViewAsType(source, R.id.rl_personal_infos, "field 'mMemberInfos'", RelativeLayout.class);
    target.mMemberName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mMemberName'", TextView.class);
    target.mCardBalanceValue = finder.findRequiredViewAsType(source, R.id.tv_card_balance_value, "field 'mCardBalanceValue'", TextView.class);
    target.mCumlativeConsumption = finder.findRequiredViewAsType(source, R.id.tv_cumulative_consumption_value, "field 'mCumlativeConsumption'", TextView.class);
    target.mSendCoupon = finder.findRequiredViewAsType(source, R.id.tv_send_coupon, "field 'mSendCoupon'", TextView.class);
    target.mConfirm = finder.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mConfirm'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind call fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field lets the activity drop its view references after unbinding.
    target.mToolbar = null;
    target.mPayMethod = null;
    target.mPrint = null;
    target.mTradeMoney = null;
    target.mMemberInfos = null;
    target.mMemberName = null;
    target.mCardBalanceValue = null;
    target.mCumlativeConsumption = null;
    target.mSendCoupon = null;
    target.mConfirm = null;

    this.target = null;
  }
}
