/*
 * Looks up the order-detail screen's views by id in a given source and stores each one in a field
 * of the target activity, then clears those fields again on unbind. The constructor does all of
 * the binding at once. Each lookup goes through the Butter Knife Finder, which fails if the id is
 * absent or the view has another type, and it names the quoted field in its message. unbind must
 * come after the constructor, and it may run only once.
 */
package com.obderen.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class TakeOutOrderDetailActivity_ViewBinding<T extends TakeOutOrderDetailActivity> implements Unbinder {
    /**
     * Held so that unbind can reach the same activity. It becomes null once unbind has run, which
     * is how a second call is detected.
     */
    protected T target;

    public TakeOutOrderDetailActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup needs the id to be present in source. A missing view stops the binding
        // partway: the fields before it stay set and the rest stay untouched.
        target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
        target.mRvOrderDetail = finder.findRequiredViewAsType(source, R.id.rv_order_detail, "field 'mRvOrderDetail'", RecyclerView.class);
        target.mBtnCall = finder.findRequiredViewAsType(source, R.id.btn_call_customer, "field 'mBtnCall'", Button.class);
        target.tvReceived = finder.findRequiredViewAsType(source, R.id.tv_received, "field 'tvReceived'", TextView.class);
        target.tvDiscount = finder.findRequiredViewAsType(source, R.id.tv_discount, "field 'tvDiscount'", TextView.class);
        target.tvPayMethod = finder.findRequiredViewAsType(source, R.id.tv_pay_method, "field 'tvPayMethod'", TextView.class);
        target.ivPlatfrom = finder.findRequiredViewAsType(source, R.id.iv_platfrom, "field 'ivPlatfrom'", ImageView.class);
        target.tvOrderNo = finder.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
        target.orderTime = finder.findRequiredViewAsType(source, R.id.order_time, "field 'orderTime'", TextView.class);
        target.tvOrderTime = finder.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
        target.tvDeliveryName = finder.findRequiredViewAsType(source, R.id.tv_delivery_name, "field 'tvDeliveryName'", TextView.class);
        target.tvDeliveryNo = finder.findRequiredViewAsType(source, R.id.tv_delivery_no, "field 'tvDeliveryNo'", TextView.class);
        target.tvDeliveryAddress = finder.findRequiredViewAsType(source, R.id.tv_delivery_address, "field 'tvDeliveryAddress'", TextView.class);
        target.tvPersonAccount = finder.findRequiredViewAsType(source, R.id.tv_person_account, "field 'tvPersonAccount'", TextView.class);
        target.tvSpecialOffer = finder.findRequiredViewAsType(source, R.id.tv_special_offer, "field 'tvSpecialOffer'", TextView.class);
        target.tvDeliveryMoney = finder.findRequiredViewAsType(source, R.id.tv_delivery_money, "field 'tvDeliveryMoney'", TextView.class);
        target.tvRemark = finder.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
        target.tvAccount = finder.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.mRvOrderDetail = null;
        target.mBtnCall = null;
        target.tvReceived = null;
        target.tvDiscount = null;
        target.tvPayMethod = null;
        target.ivPlatfrom = null;
        target.tvOrderNo = null;
        target.orderTime = null;
        target.tvOrderTime = null;
        target.tvDeliveryName = null;
        target.tvDeliveryNo = null;
        target.tvDeliveryAddress = null;
        target.tvPersonAccount = null;
        target.tvSpecialOffer = null;
        target.tvDeliveryMoney = null;
        target.tvRemark = null;
        target.tvAccount = null;

        // Cleared last, after every view field is nulled, so the guard above trips on any later
        // call.
        this.target = null;
    }
}
