/*
 * Makes a return, either for a whole sale or for part of one product line, then reports the
 * updated sale back to the caller. onCreate picks the mode from "return_type" and keeps either
 * mSaleRecord or mProduct, along with mOrderId. submit builds the reason (and, for a line, the
 * count) and calls ChargeModelImp.returnSale, passing a null product id and a count of 0 for a
 * whole sale. The confirm button is disabled while the request runs and enabled again on failure.
 */
package com.obderen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obderen.BaseToolbarActivity;
import com.obderen.R;
import com.obderen.bean.recharge.SaleProductInfo;
import com.obderen.bean.recharge.SaleRecord;
import com.obderen.mvp.Impl.ChargeModelImp;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * 退货原因: asks why goods go back, and for one line how many, then makes the return. Extras:
 * "return_type" 0 with "saleRecord" (the whole sale), or 1 with "productinfos" (a SaleProductInfo)
 * and "order_id" (the sale's order_running_id). On success it answers RESULT_OK with
 * "saleRecord", a list holding the sale as it is after the return.
 */
public class ReturnReasonActivity extends BaseToolbarActivity implements View.OnClickListener {

    private ChargeModelImp model;
    private SaleRecord mSaleRecord;       // 整单退货的销售单
    private SaleProductInfo mProduct;     // 部分退货的商品
    private String mOrderId;
    private RadioGroup mReasons;
    private EditText mOtherReason;
    private EditText mReturnNum;
    private TextView mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_reason);
        model = new ChargeModelImp();
        Intent intent = getIntent();
        // Any value other than 0, a missing extra (-1) included, means a one-line return.
        boolean whole = intent.getIntExtra("return_type", -1) == 0;
        if (whole) {
            mSaleRecord = intent.getParcelableExtra("saleRecord");
            // The order id comes from the sale itself; a missing record leaves it null, and submit
            // then refuses.
            mOrderId = mSaleRecord == null ? null : mSaleRecord.order_running_id;
        } else {
            mProduct = intent.getParcelableExtra("productinfos");
            mOrderId = intent.getStringExtra("order_id");
        }
        setTitle(whole ? "整单退货" : "退货");

        mReasons = (RadioGroup) findViewById(R.id.rg_return_reason);
        mOtherReason = (EditText) findViewById(R.id.et_return_reason);
        mReturnNum = (EditText) findViewById(R.id.et_return_num);
        mConfirm = (TextView) findViewById(R.id.bt_return_confirm);
        mConfirm.setOnClickListener(this);

        TextView goods = (TextView) findViewById(R.id.tv_return_goods);
        if (mSaleRecord != null) {
            goods.setText(String.format("整单退货：共 %d 件，退款 ￥%.2f", mSaleRecord.numcount, mSaleRecord.order_receivable));
            // A whole-sale return asks for no count, so the count row is hidden.
            findViewById(R.id.ll_return_num).setVisibility(View.GONE);
        } else if (mProduct != null) {
            goods.setText(String.format("%s：已售 %d 件，已退 %d 件", mProduct.product_name, mProduct.product_num, mProduct.return_num));
            // The count starts at what is still returnable: sold minus already returned, so 5 sold
            // and 2 returned gives 3.
            mReturnNum.setText(String.valueOf(mProduct.product_num - mProduct.return_num));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_tool_bar_back:
                finish();
                break;
            case R.id.bt_return_confirm:
                submit();
                break;
        }
    }

    /** The checked reason; "其他" (or none checked) takes the typed text. */
    private String reason() {
        String other = mOtherReason.getText().toString().trim();
        // With no button checked the id is -1, and the lookup gives null, which also falls to the
        // typed text.
        RadioButton checked = (RadioButton) findViewById(mReasons.getCheckedRadioButtonId());
        // contentEquals compares against the button's CharSequence text without converting it
        // first.
        if (checked == null || "其他".contentEquals(checked.getText())) {
            return other;
        }
        return checked.getText().toString();
    }

    private void submit() {
        // Both an order id and one of the two records are needed.
        if (mOrderId == null || (mSaleRecord == null && mProduct == null)) {
            Toast.makeText(this, "没有要退货的销售单", Toast.LENGTH_SHORT).show();
            return;
        }
        String reason = reason();
        // Choosing "其他" with an empty text box counts as no reason.
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(this, "请选择退货原因", Toast.LENGTH_SHORT).show();
            return;
        }
        int num = 0;
        // Only a line return reads the count; for a whole sale num stays 0.
        if (mProduct != null) {
            try {
                num = Integer.parseInt(mReturnNum.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请输入退货数量", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Disabled so a second tap cannot send the return twice; only an error enables it again,
        // because a success closes the screen.
        mConfirm.setEnabled(false);
        getCompositeSubscription().add(model.returnSale(mOrderId, mProduct == null ? null : mProduct.product_id, num, reason)
                .subscribe(new Subscriber<SaleRecord>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mConfirm.setEnabled(true);
                        Toast.makeText(ReturnReasonActivity.this, "退货失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SaleRecord saleRecord) {
                        Toast.makeText(ReturnReasonActivity.this, "退货成功", Toast.LENGTH_SHORT).show();
                        // The result is wrapped in a one-item list under "saleRecord".
                        ArrayList<SaleRecord> saleRecords = new ArrayList<>();
                        saleRecords.add(saleRecord);
                        // Reuses the starting intent, so its original extras go back along with
                        // the result.
                        Intent intent = getIntent();
                        intent.putParcelableArrayListExtra("saleRecord", saleRecords);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }));
    }
}
