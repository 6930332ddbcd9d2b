/*
 * Lets the user pick a cancellation reason and type a note, then hands both back to the calling
 * screen as the extras reason_code and reason, with RESULT_OK. The dataType extra chooses one of
 * three reason lists, "0", "1" or "2", and each list has its own code set. For any other value, or
 * a missing one, the spinner gets no items and confirm gets no listener. One result Intent is
 * shared by the selection listener and the confirm listener. Selecting an item writes reason_code;
 * confirm fills in a default code if none was written, adds the note and finishes.
 */
package com.obderen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * 订单取消的原因
 */
public class CancelOrderReasonActivity extends BaseActivity {
    /**
     * These four fields are null until ButterKnife.bind(this) runs in onCreate.
     */
    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.et_inputinfo)
    EditText etInputinfo;
    @BindView(R.id.confirm)
    Button confirm;
    @BindView(R.id.spinner_reason)
    MaterialSpinner spinner;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel);
        // bind must come after setContentView, because the views are looked up in that layout.
        // setToolbar must come after bind, because it uses mToolbar.
        ButterKnife.bind(this);

        setToolbar();
        Intent i = getIntent();
        final String dataType = i.getStringExtra("dataType");
        // Created once and captured by both listeners, so a code written on selection is still
        // there when confirm is clicked. A later selection overwrites the earlier one.
        final Intent intent = new Intent();
        // List "0" has 16 items, and position p maps to code 2001+p; for example, position 3 gives
        // "2004" and position 15 gives "2016".
        if (!TextUtils.isEmpty(dataType)&&dataType.equals("0")){

            spinner.setItems("商家超时接单", "非顾客原因修改订单",
                "非客户原因取消订单", "配送延迟", "售后投诉", "用户要求取消", "其他原因", "店铺太忙", "商品已售完",
                "地址无法配送", "店铺已打烊", "联系不上用户", "重复订单", "配送员取餐慢", "配送员送餐慢", "配送员丢餐、少餐、餐洒");

            // Only a selection made through this listener writes reason_code. Confirm's fallback
            // covers the case where none was made.
            spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                    switch (position){
                        case 0:
                            intent.putExtra("reason_code","2001");
                            break;
                        case 1:
                            intent.putExtra("reason_code","2002");
                            break;
                        case 2:
                            intent.putExtra("reason_code","2003");
                            break;
                        case 3:
                            intent.putExtra("reason_code","2004");
                            break;
                        case 4:
                            intent.putExtra("reason_code","2005");
                            break;
                        case 5:
                            intent.putExtra("reason_code","2006");
                            break;
                        case 6:
                            intent.putExtra("reason_code","2007");
                            break;
                        case 7:
                            intent.putExtra("reason_code","2008");
                            break;
                        case 8:
                            intent.putExtra("reason_code","2009");
                            break;
                        case 9:
                            intent.putExtra("reason_code","2010");
                            break;
                        case 10:
                            intent.putExtra("reason_code","2011");
                            break;
                        case 11:
                            intent.putExtra("reason_code","2012");
                            break;
                        case 12:
                            intent.putExtra("reason_code","2013");
                            break;
                        case 13:
                            intent.putExtra("reason_code","2014");
                            break;
                        case 14:
                            intent.putExtra("reason_code","2015");
                            break;
                        case 15:
                            intent.putExtra("reason_code","2016");
                            break;
                    }
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fallback "2001" is the code of position 0, so confirming without a
                    // selection behaves like choosing the first item.
                    if (TextUtils.isEmpty(intent.getStringExtra("reason_code"))){
                        intent.putExtra("reason_code","2001");
                    }
                    String reason = etInputinfo.getText().toString();
                    // Only list "0" requires a note. If it is empty, a toast is shown and the
                    // screen stays open, with the chosen code still in the intent.
                    if (TextUtils.isEmpty(reason)){
                        App.showShortToast("备注信息不能为空！");
                    }else {
                        intent.putExtra("reason",reason);
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                }
            });

        }else if(!TextUtils.isEmpty(dataType)&&dataType.equals("1")){
            // List "1" has 10 items that map to named codes instead of numbers. For example,
            // position 5 gives "distanceTooFar".
            spinner.setItems("其他原因", "用户信息不符",
                "联系不上用户", "商品已经售完", "商家已经打烊", "超出配送范围", "商家现在太忙",
                "用户申请取消", "配送出现问题", "不满足起送要求");

            spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                    switch (position){
                        case 0:
                            intent.putExtra("reason_code","others");
                            break;
                        case 1:
                            intent.putExtra("reason_code","fakeOrder");
                            break;
                        case 2:
                            intent.putExtra("reason_code","contactUserFailed");
                            break;
                        case 3:
                            intent.putExtra("reason_code","foodSoldOut");
                            break;
                        case 4:
                            intent.putExtra("reason_code","restaurantClosed");
                            break;
                        case 5:
                            intent.putExtra("reason_code","distanceTooFar");
                            break;
                        case 6:
                            intent.putExtra("reason_code","restaurantTooBusy");
                            break;
                        case 7:
                            intent.putExtra("reason_code","forceRejectOrder");
                            break;
                        case 8:
                            intent.putExtra("reason_code","deliveryFault");
                            break;
                        case 9:
                            intent.putExtra("reason_code","notSatisfiedDeliveryRequirement");
                    }
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fallback "others" is the code of position 0.
                    if (TextUtils.isEmpty(intent.getStringExtra("reason_code"))){
                        intent.putExtra("reason_code","others");
                    }
                    String reason = etInputinfo.getText().toString();
                    // No emptiness check here, so an empty note is returned as an empty string.
                    intent.putExtra("reason",reason);
                    setResult(RESULT_OK,intent);
                    finish();

                }
            });

        }else if(!TextUtils.isEmpty(dataType)&&dataType.equals("2")){
            // In list "2", positions 0 to 8 map to "1" through "9", and the last item, position 9,
            // maps to "-1".
            spinner.setItems("不在配送范围内", "餐厅已打烊", "美食已售完", "菜品价格发生变化",
                "用户取消订单", "重复订单", "餐厅太忙", "联系不上用户", "假订单", "其他");

            spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                    switch (position){
                        case 0:
                            intent.putExtra("reason_code","1");
                            break;
                        case 1:
                            intent.putExtra("reason_code","2");
                            break;
                        case 2:
                            intent.putExtra("reason_code","3");
                            break;
                        case 3:
                            intent.putExtra("reason_code","4");
                            break;
                        case 4:
                            intent.putExtra("reason_code","5");
                            break;
                        case 5:
                            intent.putExtra("reason_code","6");
                            break;
                        case 6:
                            intent.putExtra("reason_code","7");
                            break;
                        case 7:
                            intent.putExtra("reason_code","8");
                            break;
                        case 8:
                            intent.putExtra("reason_code","9");
                            break;
                        case 9:
                            intent.putExtra("reason_code","-1");
                            break;
                    }
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fallback "1" is the code of position 0.
                    if (TextUtils.isEmpty(intent.getStringExtra("reason_code"))){
                        intent.putExtra("reason_code","1");
                    }
                    String reason = etInputinfo.getText().toString();
                    intent.putExtra("reason",reason);
                    setResult(RESULT_OK,intent);
                    finish();

                }
            });
        }
    }

    /**
     * 初始化标题栏
     */
    private void setToolbar() {
        // The back arrow calls finish() without setResult, so the caller gets RESULT_CANCELED with
        // no reason data.
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        //监听
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CancelOrderReasonActivity.this.finish();
            }
        });
    }
}
