/*
 * Lets staff top up a member's stored balance. A caller starts it with startActivityForRecharge,
 * passing a User under the "user" extra, and later reads the updated User back with
 * getUserFromResult. onCreate shows the current balance from that User and wires the payment-type
 * picker and the confirm button. rechargeMoney checks the form and sends it through
 * AssociatorModel. When the model emits an updated User, the activity returns it as RESULT_OK
 * under the same "user" key and finishes; on error it stays open and shows the error message.
 */
package com.obderen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.bean.user.User;
import com.obderen.helper.ToolbarHelper;
import com.obderen.mvp.Impl.AssociatorModelImp;
import com.obderen.mvp.model.AssociatorModel;
import com.obderen.utils.NoDoubleClickUtils;
import com.obderen.utils.ViewUtil;
import com.obderen.view.StrongBottomSheetDialog;

import rx.Subscriber;

public class AssociatorRechargeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_associator_recharge_balance)
    TextView mTvBalance;

    @BindView(R.id.et_associator_recharge_money)
    EditText mEtRechargeMoney;

    @BindView(R.id.et_associator_recharge_real_pay_money)
    EditText mEtRealPayMoney;

    @BindView(R.id.et_associator_recharge_remasks)
    EditText mEtRemaks;

    @BindView(R.id.tv_associator_recharge_payment_type)
    TextView mTvPaymentType;

    @BindView(R.id.btn_associator_recharge_confirm)
    Button mBtnConfirm;

    @BindView(R.id.cb_associator_recharge_send_sms)
    CheckBox mCbSendSms;

    private StrongBottomSheetDialog mBottomDialog = null;
    /**
     * Read from App's resources when the class is first loaded, so the App instance must already
     * exist by then.
     */
    private static final String UNKNOWN_PAYMENT_TYPE =
            App.get().getResources().getString(R.string.cash_payment);
    /**
     * Member being recharged, taken from the launch intent; while it is null the confirm button
     * sends nothing.
     */
    private User mUser;
    private boolean isRecahrge;
    private ToolbarHelper mToolbarHelper;
    private AssociatorModel mAssociatorModel;

    /**
     * Starts the screen for a result; requestCode comes back to the caller's onActivityResult,
     * where getUserFromResult extracts the updated member.
     */
    public static final void startActivityForRecharge(@NonNull Activity act, @NonNull User user, int requestCode) {
        Intent intent = new Intent(act, AssociatorRechargeActivity.class);
        intent.putExtra("user", user);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null for any result other than RESULT_OK, for a null intent or missing extras, or
     * when no "user" parcelable is present, as when the screen is closed without recharging.
     */
    public static final User getUserFromResult(int resultCode, Intent data) {
        User user = null;
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                user = bundle.getParcelable("user");
            }
        }
        return user;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associator_recharge);

        mToolbarHelper = new ToolbarHelper(this);
        mToolbarHelper.setMoreRightInvisible();
        mToolbarHelper.setTitle(R.string.associator_details);
        // Lets toolbar clicks reach onClick, whose iv_tool_bar_back case closes the screen.
        mToolbarHelper.setOnClickListener(this);

        // Runs after setContentView because it writes into mTvBalance.
        initData(getIntent());

        mTvPaymentType.setOnClickListener(this);
        // Tapping the amount field erases whatever was typed, so each tap starts a fresh amount.
        mEtRechargeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEtRechargeMoney.setText("");
            }
        });
        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * Reads the member from the "user" extra and fills the balance label by formatting
     * sv_mw_availableamount with the associator_recharge_balance string; with no extras or no
     * user, the label keeps its layout text and mUser stays null.
     */
    private void initData(Intent intent) {
        if (intent != null && intent.getExtras() != null) {

            mUser = intent.getExtras().getParcelable("user");
            if (mUser != null) {
                float balance = mUser.sv_mw_availableamount;
                String balanceFormat = App.get().getResources().getString(R.string.associator_recharge_balance);
                mTvBalance.setText(String.format(balanceFormat, balance));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_associator_recharge_payment_type:
                // The payment sheet is built on the first tap and reused; later taps only show it
                // again.
                if (mBottomDialog == null) {
                    mBottomDialog = new StrongBottomSheetDialog(this);
                    // Each option writes a fixed label into mTvPaymentType, which rechargeMoney
                    // later sends as the payment type, then closes the sheet.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
            case R.id.btn_associator_recharge_confirm:
                // Taps that NoDoubleClickUtils reports as repeats are dropped, so one tap sends
                // one recharge request.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    rechargeMoney();
                }
                break;
            case R.id.iv_tool_bar_back:
                finish();
            default:
                break;
        }
    }

    /**
     * Sends the form fields as raw strings with no numeric parsing here; the payment type is
     * whatever text mTvPaymentType shows, and the SMS flag comes from the checkbox.
     */
    public void rechargeMoney() {
        try {
            if (mUser != null) {
                String rechargeMoney = mEtRechargeMoney.getText().toString();
                String realPayMoney = mEtRealPayMoney.getText().toString();
                String paymentType = mTvPaymentType.getText().toString();
                String remark = mEtRemaks.getText().toString();

                // Checks run in order, so an empty recharge amount is reported before an empty
                // second amount, and nothing is sent until both hold text; the remark may be
                // empty.
                if (rechargeMoney.isEmpty()) {
                    App.showShortToast("请填写充值金额");
                } else if (realPayMoney.isEmpty()) {
                    App.showShortToast("请填写赠送金额");
                } else {
                    // The model is created on the first valid submit and kept for later ones.
                    if (mAssociatorModel == null) {
                        mAssociatorModel = new AssociatorModelImp();
                    }
                    mAssociatorModel.associatorRecharge(mUser.member_id, rechargeMoney, realPayMoney, paymentType, remark, mCbSendSms.isChecked())
                            .subscribe(new Subscriber<User>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The form is left as it was, so the user can correct it and
                                    // submit again.
                                    App.showShortToast(e.getMessage());
                                }

                                @Override
                                public void onNext(User user) {
                                    // The new balance is read from the returned User, not computed
                                    // from the entered amounts.
                                    App.showLongToast("充值成功,充值后金额后为:\n" + user.sv_mw_availableamount);
                                    Intent data = new Intent();
                                    // The updated member goes back under the same "user" key that
                                    // getUserFromResult reads.
                                    data.putExtra("user", user);
                                    AssociatorRechargeActivity.this.setResult(RESULT_OK, data);
                                    AssociatorRechargeActivity.this.finish();
                                }
                            });
                }
            }
        } catch (Exception e) {
            // Exceptions thrown while reading fields or building the request are only logged; the
            // user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * True only when the second amount, the recharge amount and the remark all hold text.
     */
    private boolean isNecessaryInfoCompleted() {
        return !TextUtils.isEmpty(mEtRealPayMoney.getText()) &&
                !TextUtils.isEmpty(mEtRechargeMoney.getText()) &&
                !TextUtils.isEmpty(mEtRemaks.getText());
    }
}
