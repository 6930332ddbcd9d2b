/*
 * Collects the data for a new count card for one member and sends it to the server. The member
 * comes from the "user" intent extra. The category comes back from CommodityClassifyActivity under
 * request code 272, the payment type from a bottom sheet, and the end date from a date-picker
 * dialog; each is kept in a field that addMeterCard reads later. Typing an amount copies the same
 * text into the counts field. The confirm button ignores double taps, checks those fields in a
 * fixed order, and on success returns RESULT_OK and closes the screen.
 */
package com.obderen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.bean.product.FirstCategory;
import com.obderen.bean.user.MeterInfo;
import com.obderen.bean.user.User;
import com.obderen.mvp.Impl.AssociatorModelImp;
import com.obderen.utils.NoDoubleClickUtils;
import com.obderen.utils.ViewUtil;
import com.obderen.view.StrongBottomSheetDialog;

import java.util.Locale;

import rx.Subscriber;

public class NewMeterardActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {

    @BindView(R.id.et_associator_recharge_money)
    EditText mEtRechargeMoney;
    @BindView(R.id.et_associator_recharge_counts)
    EditText mEtRechargeCounts;
    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.btn_associator_new_meter_confirm)
    Button mBtnConfirm;

    @BindView(R.id.tv_associator_recharge_payment_type)
    TextView mTvPaymentType;

    @BindView(R.id.tv_choose_project)
    TextView chooseProject;
    @BindView(R.id.tv_associator_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_remember)
    TextView mTvChargeRecords;
    @BindView(R.id.rl_end_time)
    RelativeLayout RlEndTime;
    private DatePicker mDatePicker;
    private AlertDialog mDialog;
    /**
     * Id sent with the card; it stays 0 until onActivityResult accepts a category.
     */
    private int productcategory_id;
    /**
     * Built on the first tap of the payment-type text and reused afterwards.
     */
    private StrongBottomSheetDialog mBottomDialog = null;
    /**
     * -1 in all three means no date has been confirmed; addMeterCard will not send while mYear is
     * not positive.
     */
    private int mYear = -1;
    private int mMonth = -1;
    private int mDate = -1;

    /**
     * initView replaces this with an empty FirstCategory, so addMeterCard can read its names
     * without a null check. Empty names count as no category chosen.
     */
    private FirstCategory mProductCategory=null;
    /** The member the card is for (the "user" extra from the count-card list). */
    private User mUser;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_meter_card);
        // Views must be bound before setToolBar and initView, since both use them.
        ButterKnife.bind(this,this);
        // May be null when the extra is absent; addMeterCard then reports missing member data
        // instead of sending.
        mUser = getIntent().getParcelableExtra("user");
        setToolBar();
        initView();
    }

    private void initView() {
        mProductCategory = new FirstCategory();
        chooseProject.setOnClickListener(this);

        mTvChargeRecords.setOnClickListener(this);
        mEtRechargeMoney.setOnClickListener(this);
        mEtRechargeCounts.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        mTvPaymentType.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        mEtRechargeMoney.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to the amount overwrites the counts field with the whole amount
                // text, so typing 50 leaves 50 in both. The counts field's own watcher does
                // nothing, so the copy does not bounce back.
                mEtRechargeCounts.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtRechargeCounts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setToolBar() {

        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui); //设置toolbar返回图标
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tv_associator_recharge_payment_type: {

                // The dialog and its option listener are created once; later taps only show it
                // again.
                if (mBottomDialog == null) {
                    mBottomDialog = new StrongBottomSheetDialog(this);

                    final View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The chosen label text is what addMeterCard later sends as the
                            // payment type. Taps on any other view leave the sheet open.
                            switch (view.getId()) {
                                case R.id.tv_cash_payment:
                                    mTvPaymentType.setText("现金");
                                    mBottomDialog.dismiss();
                                    break;
                                case R.id.tv_bank_card_payment:
                                    mTvPaymentType.setText("银行卡");
                                    mBottomDialog.dismiss();
                                    break;
                                case R.id.tv_alipay_payment:
                                    mTvPaymentType.setText("支付宝");
                                    mBottomDialog.dismiss();
                                    break;
                                case R.id.tv_wechat_payment:
                                    mTvPaymentType.setText("微信");
                                    mBottomDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    ViewUtil.createSelectPaymentDialog(mBottomDialog, this, listener);
                }
                mBottomDialog.show();
                break;
            }
            case R.id.tv_associator_end_time: {

                // Both buttons call this activity's onClick(DialogInterface, int). Because the
                // picker is reused, it reopens on the last date it showed.
                if (mDialog == null) {
                    mDatePicker = new DatePicker(this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setPositiveButton(R.string.card_input_dialog_confirm, this);
                    builder.setNegativeButton(R.string.card_input_dialog_cancel, this);
                    builder.setView(mDatePicker);
                    mDialog = builder.create();
                }
                mDialog.show();
                break;
            }
            case R.id.tv_choose_project:{
                // 272 must match the request code checked in onActivityResult.
                CommodityClassifyActivity.startActivityForChooseClassify(this, 272);
                break;
            }
            case R.id.btn_associator_new_meter_confirm: {
                // Quick repeat taps are dropped so the same card is not sent twice.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    addMeterCard();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Sends the card: the chosen category, the counts, the money and payment type, and the end
     * date. The screen closes once the server keeps it.
     */
    private void addMeterCard() {
        // Checks run in the order member, category, counts, end date. The first that fails shows a
        // toast and nothing is sent. The amount and payment type are sent as they stand, even when
        // empty.
        String counts = mEtRechargeCounts.getText().toString().trim();
        if (mUser == null || TextUtils.isEmpty(mUser.member_id)) {
            App.showShortToast("没有会员信息");
        } else if (TextUtils.isEmpty(mProductCategory.sv_psc_name) && TextUtils.isEmpty(mProductCategory.sv_pc_name)) {
            App.showShortToast("您还没有选择分类！");
        } else if (counts.isEmpty()) {
            App.showShortToast("请输入次数");
        } else if (mYear <= 0) {
            App.showShortToast("请选择到期时间");
        } else {
            // Zero-padded for the request, so month 3 and day 7 become 03 and 07. Locale.ROOT
            // keeps the digits ASCII whatever the device locale.
            String endDate = String.format(Locale.ROOT, "%04d-%02d-%02d", mYear, mMonth, mDate);
            // The category label text shown on screen is sent together with productcategory_id,
            // and the request's subscription goes into the activity's composite subscription.
            getCompositeSubscription().add(new AssociatorModelImp().addMeterCard(mUser.member_id, productcategory_id,
                    chooseProject.getText().toString(), counts, mEtRechargeMoney.getText().toString().trim(),
                    mTvPaymentType.getText().toString(), endDate).subscribe(new Subscriber<MeterInfo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // The screen stays open on failure, so the user can correct the input and
                    // retry.
                    App.showShortToast(e.getMessage());
                }

                @Override
                public void onNext(MeterInfo meterInfo) {
                    App.showShortToast("新增计次卡成功");
                    // Tells the screen that opened this one that a card was added.
                    setResult(RESULT_OK);
                    finish();
                }
            }));
        }
    }

              @Override
              protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                  super.onActivityResult(requestCode, resultCode, data);
                  // Only the result of the category request started from the choose-project tap is
                  // handled here.
                  if (requestCode == 272){
                      FirstCategory category = CommodityClassifyActivity.getCategoryFromResult(resultCode, data);

                      // A result with no name at all leaves any earlier choice untouched.
                      if (category != null && (!TextUtils.isEmpty(category.sv_psc_name) || !TextUtils.isEmpty(category.sv_pc_name))) {
                          mProductCategory = category;
                          // Falls back to the parent id when the category id is not positive: id 0
                          // with parent id 12 gives 12.
                          productcategory_id = mProductCategory.productcategory_id > 0 ? mProductCategory.productcategory_id : mProductCategory.sv_psc_parentid;
                          // A positive subcategory id means a subcategory was picked, so its name
                          // is shown; otherwise the top category's name is shown.
                          if (mProductCategory.productsubcategory_id > 0) {
                              chooseProject.setText(mProductCategory.sv_psc_name);
                          } else {
                              chooseProject.setText(mProductCategory.sv_pc_name);
                          }
                      } else if ((category == null) && (chooseProject.getText().toString().contains("选择分类"))) {
                          Toast.makeText(App.get(), "您还没有选择分类！", Toast.LENGTH_LONG).show();
                      }
                  }
              }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button stores a date; cancel keeps whatever was confirmed before.
        if(which == DialogInterface.BUTTON_POSITIVE){
            mYear = mDatePicker.getYear();
            // DatePicker months run 0 to 11, so adding one gives 1 to 12.
            mMonth = mDatePicker.getMonth() + 1;
            mDate = mDatePicker.getDayOfMonth();
            // Shown with space padding, so month 3 appears as a space and 3, while addMeterCard
            // zero-pads the same values.
            tvEndTime.setText(String.format("%4d-%2d-%2d",mYear,mMonth,mDate));
        }
        dialog.dismiss();
    }
}
