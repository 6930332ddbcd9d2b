/*
 * Looks up twenty views of SettlementActivity by id, each required and cast to its field's type,
 * and writes them into the activity. unbind sets the same twenty fields back to null and then
 * forgets the target, so a second unbind throws. Field names and ids do not always match, for
 * example mCounpon is rl_coupon and mMemdiscountAll is rl_single_discount1, so the id in each call
 * is what links a field to the layout. Adding a bound view needs a line in both the constructor
 * and unbind.
 */
package com.obderen.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;
import com.obderen.view.CircleImageView;

/**
 * Binds the views of SettlementActivity (结算) by id and clears them again in unbind.
 */
public class SettlementActivity_ViewBinding<T extends SettlementActivity> implements Unbinder {
  /**
   * Kept until unbind. Null afterwards is what the check in unbind tests.
   */
  protected T target;

  public SettlementActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.mCounts = finder.findRequiredViewAsType(source, R.id.tv_commodity_counts, "field 'mCounts'", TextView.class);
    target.mSumPrice = finder.findRequiredViewAsType(source, R.id.tv_commodity_price, "field 'mSumPrice'", TextView.class);
    target.mMemberName = finder.findRequiredViewAsType(source, R.id.tv_member_name, "field 'mMemberName'", TextView.class);
    target.mOrderDetails = finder.findRequiredViewAsType(source, R.id.tv_details, "field 'mOrderDetails'", TextView.class);
    target.mShouldReceivables = finder.findRequiredViewAsType(source, R.id.tv_should_receivables, "field 'mShouldReceivables'", TextView.class);
    // mDiscounts and mReceivables are bound as EditText, so these two take typed input; the other
    // figures are TextViews.
    target.mDiscounts = finder.findRequiredViewAsType(source, R.id.et_discounts, "field 'mDiscounts'", EditText.class);
    target.mPaymentMethod = finder.findRequiredViewAsType(source, R.id.tv_payment_method, "field 'mPaymentMethod'", TextView.class);
    // The id begins with tv_, but the lookup casts to EditText, so the view in the layout must be
    // an EditText or construction fails.
    target.mReceivables = finder.findRequiredViewAsType(source, R.id.tv_receivables, "field 'mReceivables'", EditText.class);
    // The settlement button is looked up only as a TextView, so any TextView subclass with this id
    // satisfies the cast.
    target.mSettlement = finder.findRequiredViewAsType(source, R.id.bt_settlement, "field 'mSettlement'", TextView.class);
    target.mName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mName'", TextView.class);
    target.mTel = finder.findRequiredViewAsType(source, R.id.tv_tel, "field 'mTel'", TextView.class);
    target.mStoredValue = finder.findRequiredViewAsType(source, R.id.tv_stored_value, "field 'mStoredValue'", TextView.class);
    target.mMemDiscounts = finder.findRequiredViewAsType(source, R.id.tv_mem_discounts, "field 'mMemDiscounts'", TextView.class);
    target.mCounpon = finder.findRequiredViewAsType(source, R.id.rl_coupon, "field 'mCounpon'", RelativeLayout.class);
    target.mMemdiscountAll = finder.findRequiredViewAsType(source, R.id.rl_single_discount1, "field 'mMemdiscountAll'", RelativeLayout.class);
    target.mUserInfo = finder.findRequiredViewAsType(source, R.id.rl_user_info, "field 'mUserInfo'", RelativeLayout.class);
    // The portrait uses the id civ_item_associator_list_portrait. The settlement layout must
    // contain a CircleImageView with that id.
    target.headImg = finder.findRequiredViewAsType(source, R.id.civ_item_associator_list_portrait, "field 'headImg'", CircleImageView.class);
    // Only the RecyclerView itself is bound here; this binding sets no adapter or layout manager
    // on it.
    target.meterSettle = finder.findRequiredViewAsType(source, R.id.rv_meter_settle, "field 'meterSettle'", RecyclerView.class);
    target.showMeter = finder.findRequiredViewAsType(source, R.id.tv_show_meter, "field 'showMeter'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind from nulling fields of an activity that is no longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mCounts = null;
    target.mSumPrice = null;
    target.mMemberName = null;
    target.mOrderDetails = null;
    target.mShouldReceivables = null;
    target.mDiscounts = null;
    target.mPaymentMethod = null;
    target.mReceivables = null;
    target.mSettlement = null;
    target.mName = null;
    target.mTel = null;
    target.mStoredValue = null;
    target.mMemDiscounts = null;
    target.mCounpon = null;
    target.mMemdiscountAll = null;
    target.mUserInfo = null;
    target.headImg = null;
    target.meterSettle = null;
    target.showMeter = null;

    // Done after the fields, so any later unbind hits the check above.
    this.target = null;
  }
}
