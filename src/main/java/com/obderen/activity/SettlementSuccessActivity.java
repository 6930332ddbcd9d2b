package com.obderen.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.obderen.App;
import com.obderen.Credential;
import com.obderen.R;
import com.obderen.bean.Bill;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.user.User;
import com.obderen.bluetoothprint.BasePrintActivity;
import com.obderen.bluetoothprint.PrintUtil;
import com.obderen.mvp.Impl.AssociatorModelImp;
import com.obderen.mvp.Impl.ShangMiPrinter;
import com.obderen.utils.CalculateUtil;

import rx.Subscriber;

/**
 * The end of a sale (结算成功), after settlement or quick checkout: the payment method and the
 * amount, and for a member the balance and total spent as the server now holds them. Print prints
 * the receipt once more on the printer set in the print settings (PrinterActivity; a Bluetooth
 * printer through a connection of its own, as the checkout prints). Confirm (or back) ends the
 * sale: Bill is cleared then, not earlier, as receipts may still be printing from it.
 * Started with the extras payMethod, receivablesMoney and a marker naming the screen that sold
 * ("SettlementActivity" or "FastSettleAccountActivity").
 */
public class SettlementSuccessActivity extends BasePrintActivity implements View.OnClickListener {

    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.tv_pay_method)
    TextView mPayMethod;
    @BindView(R.id.tv_print_ticket)
    TextView mPrint;
    @BindView(R.id.tv_trade_money)
    TextView mTradeMoney;
    @BindView(R.id.rl_personal_infos)
    RelativeLayout mMemberInfos;
    @BindView(R.id.tv_name)
    TextView mMemberName;
    @BindView(R.id.tv_card_balance_value)
    TextView mCardBalanceValue;
    @BindView(R.id.tv_cumulative_consumption_value)
    TextView mCumlativeConsumption;
    @BindView(R.id.tv_send_coupon)
    TextView mSendCoupon;
    @BindView(R.id.tv_confirm)
    TextView mConfirm;
    private static final int TASK_TYPE_PRINT = 2;
    private ShangMiPrinter mShangMiPrinter;
    private BusinessInfo mBusinessInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_success);
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mPrint.setOnClickListener(this);
        // No coupon can be sent: the server has no coupons.
        mSendCoupon.setVisibility(View.GONE);

        String payMethod = getIntent().getStringExtra("payMethod");
        String money = getIntent().getStringExtra("receivablesMoney");
        mPayMethod.setText(TextUtils.isEmpty(payMethod) ? "" : payMethod);
        mTradeMoney.setText("￥" + (TextUtils.isEmpty(money) ? "0.00" : money));
        showMember(payMethod, money);
        mShangMiPrinter = new ShangMiPrinter(this);
        getCompositeSubscription().add(Credential.sharedInstance().cachedInfo().subscribe(new Subscriber<BusinessInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BusinessInfo businessInfo) {
                mBusinessInfo = businessInfo;
            }
        }));
    }

    /** The receipt again: the fast one after quick checkout, else the checkout's, from Bill. */
    private void printAgain() {
        final String printerType = getSharedPreferences(Credential.sharedInstance().getPrefsName(), MODE_PRIVATE)
                .getString("printer", PrinterActivity.TYPE_SHANGMI);
        final boolean fast = isFastSettle();
        if (mBusinessInfo == null) {
            App.showShortToast("获取商户信息失败，请重新登录！");
            return;
        }
        if (PrinterActivity.TYPE_BLUETOOTH.equals(printerType)) {
            // as the checkout: the saved device, and onConnected prints once the socket is open
            connectDevice(new Gson().fromJson(getSharedPreferences("config", MODE_PRIVATE).getString("blueDevice", null),
                    BluetoothDevice.class), TASK_TYPE_PRINT, "printer");
            return;
        }
        final PrinterActivity printer = new PrinterActivity(null, null, null, this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fast) {
                    printer.printFast(SettlementSuccessActivity.this, mBusinessInfo, mShangMiPrinter, printerType);
                } else {
                    printer.printTicket2(SettlementSuccessActivity.this, mBusinessInfo, mShangMiPrinter, null, printerType);
                }
            }
        }).start();
    }

    /** Whether the sale was a quick checkout (the marker FastSettleAccountActivity passes). */
    private boolean isFastSettle() {
        return getIntent().getStringExtra("FastSettleAccountActivity") != null;
    }

    @Override
    public void onConnected(BluetoothSocket socket, int taskType) {
        if (taskType != TASK_TYPE_PRINT) {
            return;
        }
        if (isFastSettle()) {
            PrintUtil.printFastSettle(socket, mBusinessInfo);
        } else {
            PrintUtil.printAccount(socket, mBusinessInfo);
        }
    }

    @Override
    public int getTextviewId() {
        return 0;
    }

    @Override
    public void onDeviceConnected(AidlDeviceService serviceManager) {
    }

    /** The member block: the balance after this sale, then the server's figures once they come. */
    private void showMember(String payMethod, String money) {
        Bill bill = Bill.sharedInstance();
        if (TextUtils.isEmpty(bill.getMrCardno())) {
            mMemberInfos.setVisibility(View.GONE);
            return;
        }
        mMemberInfos.setVisibility(View.VISIBLE);
        mMemberName.setText(bill.getMemberName());
        try {
            float balance = Float.parseFloat(bill.getMemberStoredValue());
            if ("储值卡".equals(payMethod)) {
                balance = CalculateUtil.sub(balance, Float.parseFloat(money));
            }
            mCardBalanceValue.setText("￥" + balance);
        } catch (NullPointerException | NumberFormatException e) {
            mCardBalanceValue.setText("");
        }
        if (bill.getMemberId() == null) {
            return;
        }
        getCompositeSubscription().add(new AssociatorModelImp().getAssociatorDetials(bill.getMemberId())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(User user) {
                        mCardBalanceValue.setText("￥" + user.sv_mw_availableamount);
                        mCumlativeConsumption.setText("￥" + user.sv_mw_sumamount);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_print_ticket) {
            printAgain();
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        mShangMiPrinter.unbindService1();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // The sale is over: the next one starts with an empty cart.
        Bill.destroydInstance();
        super.finish();
    }
}
