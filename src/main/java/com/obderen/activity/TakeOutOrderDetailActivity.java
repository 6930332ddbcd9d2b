/*
 * Loads one takeout order and shows it. onCreate creates TakeOutModelImp, and getData reads the
 * dataType and orderId extras and requests the order. The reply is stored in infos, its detail
 * JSON is parsed into a FoodDetaiInfo list, and both go to initView, which fills the labels, the
 * platform icon and the food list. The call button reads infos, so it does nothing until that
 * reply has arrived. dataType is kept in a field because initView uses it again to choose the
 * platform icon.
 */
package com.obderen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.adapter.OrderDetailAdapter;
import com.obderen.bean.takeout.FoodDetaiInfo;
import com.obderen.bean.takeout.OrderDetailInfo;
import com.obderen.mvp.Impl.TakeOutModelImp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

public class TakeOutOrderDetailActivity extends BaseActivity {

    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.tv_received)
    TextView tvReceived;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_pay_method)
    TextView tvPayMethod;
    @BindView(R.id.tv_delivery_name)
    TextView tvDeliveryName;
    @BindView(R.id.tv_delivery_no)
    TextView tvDeliveryNo;
    @BindView(R.id.tv_delivery_address)
    TextView tvDeliveryAddress;
    @BindView(R.id.tv_person_account)
    TextView tvPersonAccount;
    @BindView(R.id.tv_delivery_money)
    TextView tvDeliveryMoney;
    @BindView(R.id.tv_discount)
    TextView tvDiscount;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_special_offer)
    TextView tvSpecialOffer;
    @BindView(R.id.btn_call_customer)
    Button mBtnCall;
    @BindView(R.id.rv_order_detail)
    RecyclerView mRvOrderDetail;
    @BindView(R.id.iv_platfrom)
    ImageView ivPlatfrom;
    @BindView(R.id.order_time)
    TextView orderTime;

    private String dataType;
    private OrderDetailAdapter adapter;
    private List<OrderDetailInfo> detailInfos;
    private TakeOutModelImp imp;
    /**
     * Set from the server reply and read by the call button; it stays null while loading and after
     * a failed request.
     */
    private OrderDetailInfo infos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meituan_orderdetail);
        ButterKnife.bind(this);
        setToolBar();
        if (imp == null) {
            imp = new TakeOutModelImp();
        }
        getData();
        initEvent();
    }

    private void getData() {
        Intent intent = getIntent();
        dataType = intent.getStringExtra("dataType");
        final String orderId = intent.getStringExtra("orderId");
        // Both extras must be numeric strings: a missing or non-numeric dataType or orderId throws
        // NumberFormatException here, before any request is made.
        getCompositeSubscription().add(imp.getQueryOrderInfo(Integer.parseInt(dataType), Long.parseLong(orderId))
                .subscribe(new Subscriber<OrderDetailInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(OrderDetailInfo orderDetailInfo) {
                        infos = orderDetailInfo;
                        // detail holds a JSON array of food entries; the TypeToken gives Gson the
                        // generic List<FoodDetaiInfo> type, which a plain class literal cannot
                        // carry.
                        List<FoodDetaiInfo> foodDetaiInfo = new Gson().fromJson(orderDetailInfo.detail, new TypeToken<List<FoodDetaiInfo>>() {
                        }.getType());
                        initView(orderDetailInfo, foodDetaiInfo);
                    }
                }));
    }


    private void initEvent() {
        mBtnCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (infos == null) {
                    // The order has not loaded (yet).
                    return;
                }
                String manufacturer = Build.MANUFACTURER;
                String deviceType = Build.DEVICE;
                // SUNMI V1 devices get the number in a long toast instead of a dial intent.
                if (manufacturer.equals("SUNMI")&& deviceType.equals("V1")){
                    App.showLongToast("请拨打："+infos.recipientPhone);
                }else{
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent("android.intent.action.DIAL");
                    String phoneNum = infos.recipientPhone;
                // TextUtils.isEmpty also covers null, so an absent or empty number gives the
                // empty-number toast.
                if(phoneNum != null && !TextUtils.isEmpty(phoneNum)){
                    intent.setData(Uri.parse("tel:" + phoneNum));
                    startActivity(intent);
                }else{
                    App.showShortToast("客户号码为空");
                }
                }

            }
        });
    }

    private void initView(OrderDetailInfo infos, List<FoodDetaiInfo> foodDetaiInfo) {

        tvReceived.setText(infos.total + "");
        // payType 1 and 2 get a label; any other value leaves the layout's text.
        if (infos.payType == 1) {
            tvPayMethod.setText("货到付款");
        } else if (infos.payType == 2) {
            tvPayMethod.setText("在线支付");
        }
        // dataType "0", "1" and "2" pick the platform icon; any other or empty value keeps the
        // default image.
        if (!TextUtils.isEmpty(dataType)) {
            if (dataType.equals("0")) {
                ivPlatfrom.setImageResource(R.mipmap.setting_meituan);
            }else if (dataType.equals("1")){
                ivPlatfrom.setImageResource(R.mipmap.setting_elema);
            }else if (dataType.equals("2")){
                ivPlatfrom.setImageResource(R.mipmap.setting_baidu);
            }
        }

        tvOrderNo.setText(infos.orderIdView + "");
        orderTime.setText(infos.orderSendTime);
        tvDeliveryName.setText(infos.recipientName);//收件人姓名
        tvDeliveryNo.setText(infos.recipientPhone);//收件人电话
        tvDeliveryAddress.setText(infos.recipientAddress);//收件人地址
        tvPersonAccount.setText(infos.dinnersNumber + "人");//就餐人数
        tvDeliveryMoney.setText("￥"+infos.shippingFee);//配送费
        if (infos.caution != null) {
            tvRemark.setText(infos.caution);//备注
        }
        // Sums the quantity strings, so quantities "2", "1" and "3" show 6; a non-numeric quantity
        // throws NumberFormatException.
        int itemCount =0;
        for (int i = 0; i< foodDetaiInfo.size(); i++){
            String quantity = foodDetaiInfo.get(i).quantity;
            itemCount +=  Integer.parseInt(quantity);
        }
        tvAccount.setText(itemCount+"");//商品总数量
        // The adapter and layout manager are set up only on the first call; a later call would
        // keep showing the list the adapter was built with.
        if (adapter == null) {
            adapter = new OrderDetailAdapter(foodDetaiInfo);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            linearLayoutManager.setAutoMeasureEnabled(true);
            mRvOrderDetail.setLayoutManager(linearLayoutManager);
            mRvOrderDetail.setHasFixedSize(true);
            mRvOrderDetail.setNestedScrollingEnabled(false);
            mRvOrderDetail.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Treats time as seconds and multiplies by 1000 before formatting, so 60 becomes 60000 ms, one
     * minute after the epoch, shown in the device's default time zone as year/month/day with
     * 24-hour time.
     */
    public static String formatTimeInMillis(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String date = simpleDateFormat.format(new Date(time * 1000));
        return date;

    }

    private void setToolBar() {
        // The navigation icon closes the screen.
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
