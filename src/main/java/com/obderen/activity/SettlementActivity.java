/*
 * Runs the checkout screen for the cart kept in Bill.sharedInstance(). It shows totals, applies a
 * member's discount and count cards, and keeps the discount and receivable fields in step through
 * two text watchers that detach each other while one of them writes. A payment method comes from a
 * bottom sheet or a scanned code, and submitOrder then posts the order. After success, card and
 * wallet payments on two device makes go to an external payment app, whose answer returns through
 * onActivityResult. Other payments print receipt copies and open SettlementSuccessActivity. Bill
 * is the shared state every step reads and writes, and initView runs again on each onRestart.
 */
package com.obderen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bigkoo.svprogresshud.listener.OnDismissListener;
import com.obderen.App;
import com.obderen.Credential;
import com.obderen.R;
import com.obderen.adapter.MeterPayAdapter;
import com.obderen.api.HTTPResult;
import com.obderen.bean.Bill;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.trade.ResultOrderSubmit;
import com.obderen.bean.user.MeterInfo;
import com.obderen.bluetoothprint.BasePrintActivity;
import com.obderen.bluetoothprint.PrintUtil;
import com.obderen.cookprinter.PrinterTextHelps;
import com.obderen.interf.OnclickPrinter;
import com.obderen.mvp.Impl.AssociatorModelImp;
import com.obderen.mvp.Impl.BillModelImp;
import com.obderen.mvp.Impl.BluetoothPrinter;
import com.obderen.mvp.Impl.ShangMiPrinter;
import com.obderen.mvp.model.AssociatorModel;
import com.obderen.mvp.model.BillModel;
import com.obderen.utils.AidlUtils;
import com.obderen.utils.CalculateUtil;
import com.obderen.utils.FileUtil;
import com.obderen.utils.NoDoubleClickUtils;
import com.obderen.utils.Utils;
import com.obderen.utils.ViewUtil;
import com.obderen.view.CircleImageView;
import com.obderen.view.StrongBottomSheetDialog;
import com.google.gson.Gson;
import com.lkl.cloudpos.aidl.printer.AidlPrinter;
import com.lkl.cloudpos.aidl.printer.AidlPrinterListener;
import com.lkl.cloudpos.aidl.printer.PrintItemObj;
import com.nld.cloudpos.aidl.AidlDeviceService;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 结算
 */

public class SettlementActivity extends BasePrintActivity implements View.OnClickListener {

    /**
     * Set to the newest instance in onCreate. The device service connection hands it to AidlUtils,
     * so it refers to whichever settlement screen was created last.
     */
    public static SettlementActivity settleActivity;
    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.tv_commodity_counts)
    TextView mCounts;
    /**
     * Holds the cart total before the member discount, with a leading space. onRestart, the
     * count-card listeners and selectPaymentMethod parse it back to restore Bill's sum price;
     * Float.parseFloat ignores the space.
     */
    @BindView(R.id.tv_commodity_price)
    TextView mSumPrice;
    @BindView(R.id.tv_member_name)
    TextView mMemberName;
    @BindView(R.id.tv_details)
    TextView mOrderDetails;
    /**
     * Amount due after the member discount. The discount watcher multiplies it and the receivable
     * watcher divides by it.
     */
    @BindView(R.id.tv_should_receivables)
    TextView mShouldReceivables;
    /**
     * Discount on a 10-point scale, where 10 means none. Edits here recompute mReceivables, and
     * edits there recompute this field.
     */
    @BindView(R.id.et_discounts)
    EditText mDiscounts;
    @BindView(R.id.tv_payment_method)
    TextView mPaymentMethod;
    /**
     * The amount to collect. Its text becomes Bill's order receivable and is used for the
     * stored-value balance check, the amount sent to the external payment app and the amount
     * passed to the success screen.
     */
    @BindView(R.id.tv_receivables)
    EditText mReceivables;
    /**
     * The settle button. Its label is kept as "收款 " followed by the receivable.
     */
    @BindView(R.id.bt_settlement)
    TextView mSettlement;
    @BindView(R.id.tv_name)
    TextView mName;
    @BindView(R.id.tv_tel)
    TextView mTel;
    @BindView(R.id.tv_stored_value)
    TextView mStoredValue;
    @BindView(R.id.tv_mem_discounts)
    TextView mMemDiscounts;
    @BindView(R.id.rl_coupon)
    RelativeLayout mCounpon;
    /**
     * Member discount row and member panel below: both are made visible in member mode and after a
     * member is chosen.
     */
    @BindView(R.id.rl_single_discount1)
    RelativeLayout mMemdiscountAll;
    @BindView(R.id.rl_user_info)
    RelativeLayout mUserInfo;
    @BindView(R.id.civ_item_associator_list_portrait)
    CircleImageView headImg;
    /**
     * Two-column grid of the member's usable count cards, with showMeter as its title; the two are
     * shown or hidden together.
     */
    @BindView(R.id.rv_meter_settle)
    RecyclerView meterSettle;
    @BindView(R.id.tv_show_meter)
    TextView showMeter;
    /**
     * Built on the first selectPaymentMethod call together with its click listener, and reused
     * afterwards.
     */
    private StrongBottomSheetDialog mBottomDialog = null;
    private boolean isSubmit = false;
    /**
     * Member details from the launching Intent, replaced by a selection result in
     * onActivityResult. initView enters member mode only when these three and commondiscount are
     * all non-null.
     */
    private String memberName;
    private String memberPhone;
    private String mrAmount;

    /**
     * Replaced by a fresh SVProgressHUD after every dismiss in submitOrder, so the dismiss
     * listener is attached to the instance that shows the final status.
     */
    private SVProgressHUD mProgressDialog;
    private AssociatorModel mApiModel;
    /**
     * A non-empty value makes initView request the member's count cards.
     */
    private String member_id;
    /**
     * Copies of the member chosen in SelectMemberActivity, written into the member fields in
     * onActivityResult.
     */
    private String settmemberId;
    private String settmemberName;
    private String settmemberPhone;
    private String settmrAmount;
    /**
     * Member discount as text on a 10-point scale. "0" is treated as no discount and stored in
     * Bill as 10.
     */
    private String commondiscount;
    /**
     * Portrait path or URL. Only values starting with "/U" or "http" are loaded.
     */
    private String headimg;

    private TextWatcher discountWatcher;
    private TextWatcher receivableWatcher;

    /**
     * Count cards that passed the filter in getMemberMeterCard; rebuilt on each response.
     */
    private List<MeterInfo> meterInfos;
    /**
     * Indices of the cards selected in payAdapter. submitOrder turns them into Bill's meter maps,
     * and switching away from "储值卡" clears them.
     */
    private Set<Integer> setmeter;
    private MeterPayAdapter payAdapter;
    /** Bill's sum price as initView discounted it for the member (NaN: not discounted). */
    private float memberDiscountedSum = Float.NaN;
    /** Shows the member's count cards: run when they have come (getMemberMeterCard). */
    private Runnable showMeterCards;

    /**
     * Compared with resultCode, not requestCode, in onActivityResult to recognise a member chosen
     * in SelectMemberActivity.
     */
    private static final int RESULT_CODE = 1;
    /**
     * Width in GB2312 bytes of one receipt line; printsp pads the product row against it.
     */
    private static final int LINE_BYTE_SIZE = 32;   //每行字节

    private static final int LEFT_LENGTH = 16;      //左侧字符长度

    private static final int RIGHT_LENGTH = 16;     //右侧字符长度
    private static final int LEFT_TEXT_MAX_LENGTH = 6;  //左侧内容开始排版位置

    /**
     * Receipt print settings read in initView: printer type, on/off switch, network address, paper
     * size and copy count.
     */
    private SharedPreferences sp; //单据打印设置
    private static final int SEND = 2;
    private String sumPrice;
    private String discount;
     private String printSize;
    private BluetoothPrinter bluetoothPrinter;
    /**
     * Created in initView and unbound in onDestroy; passed to printTicket2 in the fallback print
     * branch.
     */
    private ShangMiPrinter shangMiPrinter;
    /**
     * Network printer address. When it is empty, the network branch prints nothing but still moves
     * on to the success screen.
     */
    private String ipAddress;
    /**
     * The "config" preferences, whose "blueDevice" entry holds the Bluetooth printer as Gson JSON.
     */
    private SharedPreferences preferences;
    /**
     * Printer kind from settings. The default "shangMi" selects the device-specific branches, and
     * "bluetooth" and "internet" select the two others; any other value prints nothing.
     */
    private String printerType;
    /**
     * Only "open" enables receipt printing after settlement.
     */
    private String printerSwicth;
    private JiuLeiPrintActivity jlPrinter;
    /**
     * Receipt printer helper, created on first use in the fallback print branch and kept for later
     * settlements.
     */
    public OnclickPrinter printer;
    /**
     * Number of receipt copies as text, default "1". Each print loop parses it on every run and
     * stops once its run count equals it.
     */
    private String printaccount;
    /**
     * Task code passed to connectDevice; onConnected prints a receipt when it receives this type.
     */
    private static final int TASK_TYPE_PRINT = 2;
    /**
     * Shop details loaded asynchronously by initData. The field is null until they arrive or after
     * a failure, and every print branch checks it.
     */
    private BusinessInfo businessInfo;
    /**
     * Exists only after the device service in serviceConnection has connected. Print code that
     * uses it before then ends up in its catch blocks.
     */
    private AidlUtils aidlUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read before initView needs them. The member extras are copied into
        // fields before initView, which builds the whole screen from them and from Bill.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);
        settleActivity = this;
        sp = getApplication().getSharedPreferences(Credential.sharedInstance().getPrefsName(), MODE_PRIVATE);
        preferences = getSharedPreferences("config", MODE_PRIVATE);

        // Starts loading the shop details that receipts need; printing later checks whether they
        // arrived.
        initData();
        setupToolbar();

        // These extras are absent when the screen opens without a member, which leaves the fields
        // null and initView in its non-member branch.
        memberName = getIntent().getStringExtra("memberName");
        memberPhone = getIntent().getStringExtra("memberPhone");
        mrAmount = getIntent().getStringExtra("mrAmount");
        member_id = getIntent().getStringExtra("member_id");
        commondiscount = getIntent().getStringExtra("commondiscount");
        headimg = getIntent().getStringExtra("headimg");

        initView();//界面
    }

    /**
     * Non-null only while the device service bound in initView is connected; onDestroy unbinds
     * only then.
     */
    private AidlDeviceService aidlDeviceService = null;//新大陆aidl
    // 新大陆设备服务绑定
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared on disconnect, so onDestroy skips unbinding; a new AidlUtils is made only on
            // the next connect.
            aidlDeviceService = null;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder and builds the AidlUtils used for receipt printing on this device.
            aidlDeviceService = AidlDeviceService.Stub.asInterface(service);
            aidlUtils = new AidlUtils(aidlDeviceService,settleActivity);

        }
    };
    /**
     * 拉卡拉设备服务连接
     */
    private AidlPrinter printerDev = null;
    /**
     * Receives the other device service and keeps its printer binder for lakalaPrinter. If
     * getPrinter fails, printerDev stays null and lakalaPrinter prints nothing.
     */
    @Override
    public void onDeviceConnected(com.lkl.cloudpos.aidl.AidlDeviceService serviceManager) {
        try {
            printerDev = AidlPrinter.Stub
                    .asInterface(serviceManager.getPrinter());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // shangMiPrinter exists here because onCreate runs initView. The serviceConnection unbind
        // is skipped when the service never connected or has disconnected.
        shangMiPrinter.unbindService1();
        if (aidlDeviceService != null){
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    private void initData() {
         // Reads the cached shop details once. onNext stores them for printing, and onError only
         // warns, leaving businessInfo null so that no receipt is printed.
         Credential.sharedInstance().cachedInfo()
                .subscribe(new Subscriber<BusinessInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        App.showLongToast("获取商户信息失败，请重新登录！");
                    }

                    @Override
                    public void onNext(BusinessInfo businessInfo) {
                     SettlementActivity.this.businessInfo = businessInfo;
                    }
                });

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Both watchers are removed before initView rewrites the fields, so those writes do not
        // recompute each other; initView attaches new watchers at its end.
        mReceivables.removeTextChangedListener(receivableWatcher);
        mDiscounts.removeTextChangedListener(discountWatcher);
        // initView takes Bill's sum price as the total before the member discount: give that total
        // back, unless the cart (OrderDetailsActivity) has set a new one meanwhile.
        if (Bill.sharedInstance().getSumPrice() == memberDiscountedSum) {
            Bill.sharedInstance().setSumPrice(Float.parseFloat(mSumPrice.getText().toString()));
        }
        initView();
    }

    @Override
    public void onConnected(BluetoothSocket bluetoothSocket, int type) {
        // A print connection prints one receipt through PrintUtil, and further copies come from
        // the print loops calling connectDevice again. Without shop details nothing is printed.
        switch (type) {
            case TASK_TYPE_PRINT://打印
                if (businessInfo != null) {
                    // 打印小票数
                    PrintUtil.printAccount(bluetoothSocket, businessInfo);
                }
            default:
                break;
        }

    }

    @Override
    public int getTextviewId() {
        return 0;
    }



    private void initView() {

        // The member badge starts hidden. It becomes visible only when the Intent's
        // "SingleGuadanDetailsActivity" extra carries that same text.
        mMemberName.setVisibility(View.INVISIBLE);
        mMemberName.setBackgroundResource(R.mipmap.ic_mr);
        mMemberName.setOnClickListener(this);

        String singleintent = getIntent().getStringExtra("SingleGuadanDetailsActivity");
        if (singleintent != null && singleintent.equals("SingleGuadanDetailsActivity")) {
            mMemberName.setVisibility(View.VISIBLE);
        }
        String manufacturer = android.os.Build.MANUFACTURER;
        // The device service is bound only on this manufacturer, by its explicit name (Android
        // refuses an implicit service Intent). It provides aidlUtils for receipt printing.
        Intent nld = new Intent("nld_cloudpos_device_service");
        List<ResolveInfo> nldServices = getPackageManager().queryIntentServices(nld, 0);
        // Exactly one matching service is required; with none or several, nothing is bound and
        // aidlUtils stays null.
        if (manufacturer!=null && manufacturer.contains("newland") && nldServices.size() == 1) {
            bindService(nld.setClassName(nldServices.get(0).serviceInfo.packageName, nldServices.get(0).serviceInfo.name),
                    serviceConnection, Context.BIND_AUTO_CREATE);
        }

        jlPrinter = new JiuLeiPrintActivity();
        // An empty cart closes the screen. finish() does not leave initView, so the rest of it
        // still runs this time.
        if (Bill.sharedInstance().getProductMap().size() <= 0) {
            finish();
        }

        mProgressDialog = new SVProgressHUD(this);
        shangMiPrinter = new ShangMiPrinter(this);
        // Defaults when unset: printer type "shangMi", printing "open", no network address, size
        // "size_58" and one copy.
        printerType = sp.getString("printer", "shangMi");
        printerSwicth = sp.getString("switch", "open");
        ipAddress = sp.getString("ip_address", "");
         printSize = sp.getString("print_size", "size_58");
        printaccount = sp.getString("printaccount","1");

        // The coupon row is always hidden.
        mCounpon.setVisibility(View.GONE);
        mOrderDetails.setOnClickListener(this);
        mPaymentMethod.setOnClickListener(this);
        mSettlement.setOnClickListener(this);

        // A name longer than one character shows only its first character, on a white round
        // background. A one-character or empty name is shown whole over the default badge image.
        if (Bill.sharedInstance().getMemberName().length() > 1) {
            mMemberName.setText(Bill.sharedInstance().getMemberName().substring(0, 1));
            mMemberName.setBackgroundResource(R.drawable.shape_round_white_bg);
        } else {
            mMemberName.setText(Bill.sharedInstance().getMemberName());
        }

        if (!TextUtils.isEmpty(member_id)) {
            // The request starts before showMeterCards is assigned below, and the response handler
            // runs that Runnable.
            getMemberMeterCard(this.member_id);
            // The meter-card list is built when the cards have come (getMemberMeterCard runs
            // this). Without usable cards both the list and its title stay hidden. The adapter is
            // built only once, while payAdapter is null.
            showMeterCards = new Runnable() {
                @Override
                public void run() {
                    // initView runs again on each onRestart and requests the cards again. The
                    // adapter and its listener are created only the first time, so later responses
                    // only refresh meterInfos.
                    if (payAdapter == null) {
                        if (meterInfos != null && meterInfos.size() > 0) {
                            payAdapter = new MeterPayAdapter(SettlementActivity.this, meterInfos);
                            meterSettle.setVisibility(View.VISIBLE);
                            showMeter.setVisibility(View.VISIBLE);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(SettlementActivity.this, 2);
                            meterSettle.setLayoutManager(gridLayoutManager);
                            meterSettle.setAdapter(payAdapter);
                            payAdapter.notifyDataSetChanged();
                            payAdapter.setOnSelectedChangedListener(new MeterPayAdapter.OnSelectedChangedListener() {
                                @Override
                                public void onSelectedChanged(boolean selectedAll) {
                                    // Both branches recompute the receivable from the selected
                                    // cards. They differ in the typemeter mark on products
                                    // matching the adapter's getInfo() card: 2 when all are
                                    // selected, 1 otherwise. The selection indices are refreshed
                                    // only in the selected-all branch; the other branch reuses the
                                    // last set.
                                    if (selectedAll) {
                                        setmeter = payAdapter.getSelectedItemsIndex();
                                        Float sumprice = 0f;
                                        // Walks every product in the cart. The count is read, but
                                        // the deduction uses one unit price per matching card.
                                        Iterator<String> pit = Bill.sharedInstance().getCountsMap().keySet().iterator();
                                        while (pit.hasNext()) {
                                            String pid = pit.next();
                                            Integer counts = Bill.sharedInstance().getCountsMap().get(pid);
                                            ProductInfo productInfo = Bill.sharedInstance().getProductMap().get(pid);
                                            if (productInfo != null) {
                                                MeterInfo info = payAdapter.getInfo();
                                                if (TextUtils.equals(productInfo.sv_p_name, info.sv_p_name)) {
                                                    productInfo.setTypemeter(2);
                                                }
                                                if (setmeter != null && setmeter.size() > 0) {
                                                    for (Integer item : setmeter) {
                                                        MeterInfo meterInfo = payAdapter.getItem(item);
                                                        if (TextUtils.equals(productInfo.sv_p_name, meterInfo.sv_p_name)) {
                                                            // Each selected card whose product name equals this
                                                            // product's adds the unit price once, whatever the
                                                            // cart count. For example, two units at 20 with one
                                                            // matching card deduct 20, not 40.
                                                            sumprice += productInfo.sv_p_unitprice;
                                                        }
                                                    }
                                                    // The member discount (Bill's, 10 when it is "0")
                                                    // is on a 10-point scale. For example, a sum of 50
                                                    // with matched cards worth 20 and discount "9" gives
                                                    // (50 - 20) * 0.9 = 27.0. The
                                                    // value is recomputed for every cart product and the
                                                    // last one written wins.
                                                    float sub = CalculateUtil.sub(Float.parseFloat(mSumPrice.getText().toString()), sumprice);
                                                    float v = CalculateUtil.multiply(Bill.sharedInstance().getMemDiscount() / 10, sub);
                                                    mReceivables.setText(v + "");
                                                } else {
                                                    // With no selected cards, the receivable falls back
                                                    // to the discounted amount due.
                                                    mReceivables.setText(mShouldReceivables.getText().toString());
                                                }
                                            }
                                        }
                                        // Bill's sum price now equals the receivable, so the
                                        // scan-pay minimum check and the receipt totals use the
                                        // card-reduced amount.
                                        Bill.sharedInstance().setSumPrice(Float.parseFloat(mReceivables.getText().toString()));
                                    } else {
                                        Float sumprice = 0f;
                                        Iterator<String> pit = Bill.sharedInstance().getCountsMap().keySet().iterator();
                                        while (pit.hasNext()) {
                                            String pid = pit.next();
                                            Integer counts = Bill.sharedInstance().getCountsMap().get(pid);
                                            ProductInfo productInfo = Bill.sharedInstance().getProductMap().get(pid);
                                            if (productInfo != null) {
                                                MeterInfo info = payAdapter.getInfo();
                                                if (TextUtils.equals(productInfo.sv_p_name, info.sv_p_name)) {
                                                    productInfo.setTypemeter(1);
                                                }
                                                if (setmeter != null && setmeter.size() > 0) {
                                                    for (Integer item : setmeter) {
                                                        MeterInfo meterInfo = payAdapter.getItem(item);
                                                        if (TextUtils.equals(productInfo.sv_p_name, meterInfo.sv_p_name)) {
                                                            sumprice += productInfo.sv_p_unitprice;
                                                        }
                                                    }
                                                    float sub = CalculateUtil.sub(Float.parseFloat(mSumPrice.getText().toString()), sumprice);
                                                    float v = CalculateUtil.multiply(Bill.sharedInstance().getMemDiscount() / 10, sub);
                                                    mReceivables.setText(v + "");
                                                } else {
                                                    mReceivables.setText(mShouldReceivables.getText().toString());
                                                }
                                            }
                                        }
                                        Bill.sharedInstance().setSumPrice(Float.parseFloat(mReceivables.getText().toString()));
                                    }
                                }
                            });
                            // Records the adapter's initial selection, so submitOrder and the
                            // listener have a set even before any change.
                            setmeter = payAdapter.getSelectedItemsIndex();
                        } else {
                            // No usable cards: list and title stay hidden, and payAdapter stays
                            // null so that a later response may still build it.
                            showMeter.setVisibility(View.INVISIBLE);
                            meterSettle.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            };
        }

        // Paths starting with "/U" are turned into a full URL by FileUtil. Other values load
        // nothing and the view keeps its current image; load failures show the default portrait.
        if (headimg != null) {
            if (headimg.startsWith("/U")) {
                Picasso.with(App.get())
                        .load(FileUtil.getImage2Url(headimg))
                        .placeholder(R.mipmap.ic_morentouxiang)
                        .error(R.mipmap.ic_morentouxiang)
                        .into(headImg);
            } else if (headimg.startsWith("http")) {
                Picasso.with(App.get())
                        .load(headimg)
                        .placeholder(R.mipmap.ic_morentouxiang)
                        .error(R.mipmap.ic_morentouxiang)
                        .into(headImg);
            }
        }

        // Member mode needs all four values; otherwise the general discount branch below is used.
        if (memberName != null && memberPhone != null && mrAmount != null && commondiscount != null) {
            mUserInfo.setVisibility(View.VISIBLE);
            mMemdiscountAll.setVisibility(View.VISIBLE);

            mName.setText(memberName);
            mTel.setText(memberPhone);
            mStoredValue.setText(mrAmount);
            mMemDiscounts.setText(commondiscount);
            // The balance is kept in Bill for the stored-value line on the receipt.
            Bill.sharedInstance().setMemberStoredValue(mrAmount);

            if (!commondiscount.equals("0")) {
                // Amount due is the sum times the discount over 10. For example, a sum of 100 with
                // discount "8.5" shows 85.0 in both fields.
                mShouldReceivables.setText("" + CalculateUtil.multiply(Bill.sharedInstance().getSumPrice(), (float) (Float.parseFloat(commondiscount) / 10.0)));
                mReceivables.setText("" + CalculateUtil.multiply(Bill.sharedInstance().getSumPrice(), (float) (Float.parseFloat(commondiscount) / 10.0)));
            } else {
                mShouldReceivables.setText("" + Bill.sharedInstance().getSumPrice());
                mReceivables.setText("" + Bill.sharedInstance().getSumPrice());
            }
            mSettlement.setText("收款 " + mReceivables.getText());
            // The pre-discount sum must be written here before Bill's sum is replaced below,
            // because later code restores the undiscounted total from this field.
            mSumPrice.setText(" " + Bill.sharedInstance().getSumPrice());

            if (!commondiscount.equals("0")) {
                // The member discount is kept in Bill, so the count-card listeners can apply it
                // again with getMemDiscount() / 10.
                Bill.sharedInstance().setMemDiscount(Float.valueOf(commondiscount.trim()));
                Bill.sharedInstance().setSumPrice(CalculateUtil.multiply(Bill.sharedInstance().getSumPrice(), Float.parseFloat(commondiscount) / 10));
                memberDiscountedSum = Bill.sharedInstance().getSumPrice();
            } else {
                // A discount of "0" means none. Storing 10 makes a multiplication by
                // getMemDiscount() / 10 leave amounts unchanged, and memberDiscountedSum is not
                // set.
                Bill.sharedInstance().setMemDiscount(10);
                Bill.sharedInstance().setSumPrice(Bill.sharedInstance().getSumPrice());
            }
        } else {
            // Without a member the general discount applies. A sum of 60 and discount 9 give a
            // receivable of 60 × 9 / 10 = 54.0, while the amount due stays 60.
            mDiscounts.setText("" + Bill.sharedInstance().getDiscount());
            mShouldReceivables.setText("" + Bill.sharedInstance().getSumPrice());
            mReceivables.setText("" + (Bill.sharedInstance().getSumPrice() * Bill.sharedInstance().getDiscount()) / 10);
            mSettlement.setText("收款 " + mReceivables.getText());
            mSumPrice.setText(" " + Bill.sharedInstance().getSumPrice());
            Bill.sharedInstance().setSumPrice(Bill.sharedInstance().getSumPrice());
        }
        mCounts.setText("共 " + Bill.sharedInstance().getSumCounts() + " 件商品");
        // The receivable is recorded in Bill at once, so an order submitted without touching
        // either field carries the amount shown.
        Bill.sharedInstance().setOrder_receivable(Float.parseFloat(mReceivables.getText().toString()));

        // 根据会员卡号和授权码确定默认支付方式
        if (TextUtils.isEmpty(Bill.sharedInstance().getMrCardno()) && TextUtils.isEmpty(Bill.sharedInstance().getAuthcode())) {
            mPaymentMethod.setText("现金支付");
            Bill.sharedInstance().setPaymentMethod(mPaymentMethod.getText().toString());
        } else if (!TextUtils.isEmpty(Bill.sharedInstance().getAuthcode())) {
            // An auth code, stored after a barcode scan, wins even when a card number is also set.
            // A card number alone selects "储值卡".
            mPaymentMethod.setText("扫码支付");
            Bill.sharedInstance().setPaymentMethod(mPaymentMethod.getText().toString());

        } else if (!TextUtils.isEmpty(Bill.sharedInstance().getMrCardno()) && TextUtils.isEmpty(Bill.sharedInstance().getAuthcode())) {
            mPaymentMethod.setText("储值卡");
            Bill.sharedInstance().setPaymentMethod(mPaymentMethod.getText().toString());

        }
        // Tapping the discount field clears it (see onClick), which resets the discount to 10.
        mDiscounts.setOnClickListener(this);

        // Discount edits drive the receivable. beforeTextChanged detaches receivableWatcher and
        // afterTextChanged reattaches it, so writing mReceivables here does not write the discount
        // back in a loop.
        discountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mReceivables.removeTextChangedListener(receivableWatcher);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        float amount = Float.parseFloat(s.toString());
                        // Values above 10 only raise a warning; afterTextChanged still applies
                        // them.
                        if (amount > 10) {
                            App.showShortToast("折扣大于10,请重新输入!");
                        }
                    } catch (NumberFormatException e) {
                        App.showShortToast("请输入折扣!");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end of the text after each edit.
                Selection.setSelection(s, s.length());
                if (!TextUtils.isEmpty(s.toString())) {
                    Bill.sharedInstance().setDiscount(Float.valueOf(mDiscounts.getText().toString()));
                    float shouldPrice = Float.parseFloat(mShouldReceivables.getText().toString());
                    // The new receivable is discount × amount due / 10; for example, discount 8 on
                    // 85 gives 68.0.
                    Float discountedPrice = Bill.sharedInstance().getDiscount() * shouldPrice / 10;
                    // Rounds half up to 2 decimals. new
                    // BigDecimal(float) starts from the exact binary value of the float, not its
                    // printed form.
                    Float receivable = new BigDecimal(discountedPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    mReceivables.setText("" + receivable);
                } else {
                    // An emptied field means no discount. The discount becomes 10, and the
                    // receivable becomes Bill's sum × 10 / 10, which is the sum itself.
                    Bill.sharedInstance().setDiscount(10);
                    mReceivables.setText("" + (Bill.sharedInstance().getSumPrice() * Bill.sharedInstance().getDiscount()) / 10);
                }
                // Whichever branch ran, Bill's order receivable and the button label follow the
                // new receivable text.
                Bill.sharedInstance().setOrder_receivable(Float.parseFloat(mReceivables.getText().toString()));

                mSettlement.setText("收款 " + mReceivables.getText());
                mReceivables.addTextChangedListener(receivableWatcher);
            }
        };
        // Receivable edits drive the discount the opposite way. discountWatcher is detached while
        // they write mDiscounts and reattached at the end.
        receivableWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mDiscounts.removeTextChangedListener(discountWatcher);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSettlement.setText("收款 " + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    float s1 = Float.parseFloat(mReceivables.getText().toString());
                    float shouldPrice = Float.parseFloat(mShouldReceivables.getText().toString());
                    // A zero receivable or zero amount due sets the discount to 10.0 instead of
                    // dividing by zero.
                    if (s1 == 0 || shouldPrice == 0) {
                        mDiscounts.setText("10.0");
                    } else {
                        // Discount is the receivable over the amount due on the 10-point scale: 45
                        // against 50 gives 9.0 before Utils.setAccuracy with 2.
                        float discount = (s1 / shouldPrice) * 10;
                        float f = Utils.setAccuracy(discount, 2);
                        mDiscounts.setText(f + "");
                    }
                    Bill.sharedInstance().setDiscount(Float.parseFloat(mDiscounts.getText().toString()));
                    Bill.sharedInstance().setOrder_receivable(Float.parseFloat(mReceivables.getText().toString()));
                }
                // Reattached even when the field was emptied, because beforeTextChanged detached
                // it for every edit.
                mDiscounts.addTextChangedListener(discountWatcher);
            }
        };
        // The watchers are attached last, so initView's own writes above do not trigger them.
        mDiscounts.addTextChangedListener(discountWatcher);
        mReceivables.addTextChangedListener(receivableWatcher);
    }

    public void setupToolbar() {
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        // Back navigation closes the screen without submitting.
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
            case R.id.tv_member_name:
                // The chosen member returns with resultCode RESULT_CODE, which onActivityResult
                // checks before looking at request code 1.
                startActivityForResult(new Intent(this, SelectMemberActivity.class), 1);
                break;
            case R.id.tv_details:
                // When this screen comes back after being stopped, onRestart rebuilds it from Bill
                // with any cart changes.
                startActivity(new Intent(this, OrderDetailsActivity.class));
                break;
            case R.id.et_discounts:// 折扣
                // Clearing the field triggers the discount watcher's empty branch: discount 10 and
                // the full sum as the receivable.
                mDiscounts.setText("");
                break;
            case R.id.tv_payment_method:
                selectPaymentMethod();
                break;
            case R.id.bt_settlement:
                final String paystyle = mPaymentMethod.getText().toString();
                // The balance check applies to the stored-value card alone. For example, a balance
                // of 50 against a receivable of 80 blocks the card, not card or wallet payments.
                if (!TextUtils.isEmpty(mrAmount) && Float.parseFloat(mrAmount) < Float.parseFloat(mReceivables.getText().toString()) && paystyle.equals("储值卡")) {
                    App.showShortToast("储值金额不足,请充值或现金支付！");
                } else {
                    // Double taps are ignored, and nothing is submitted without a network
                    // connection.
                    if (!NoDoubleClickUtils.isDoubleClick()) {// 防止多次点击
                        if (Utils.isNetworkAvailable(SettlementActivity.this)){
                            submitOrder();
                        }else {
                            App.showShortToast("请检查网络！");
                        }
                    }
                }

                break;
            default:
                break;
        }

    }

    private void selectPaymentMethod() {
        View.OnClickListener listener = null;
        // The dialog and its listener are created on the first call. Later calls only show the
        // same dialog, so listener stays null then.
        if (mBottomDialog == null) {
            mBottomDialog = new StrongBottomSheetDialog(this);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.tv_cash_payment:   // 现金支付

                            mPaymentMethod.setText("现金支付");
                            Bill.sharedInstance().setPaymentMethod(mPaymentMethod.getText().toString());
                            mBottomDialog.dismiss();
                            break;
                        case R.id.tv_bank_card_payment:  // 银行卡支付
                            mPaymentMethod.setText("银行卡");
                            Bill.sharedInstance().setPaymentMethod(mPaymentMethod.getText().toString());
                            mBottomDialog.dismiss();
                            break;
                        case R.id.tv_alipay_payment:  // 支付宝支付
                            mPaymentMethod.setText("支付宝");
                            Bill.sharedInstance().setPaymentMethod(mPaymentMethod.getText().toString());
                            mBottomDialog.dismiss();
                            break;
                        case R.id.tv_wechat_payment: // 微信支付
                            mPaymentMethod.setText("微信");
                            Bill.sharedInstance().setPaymentMethod(mPaymentMethod.getText().toString());
                            mBottomDialog.dismiss();
                            break;
                        case R.id.tv_scan_bar: // 扫码支付
                            // Scan payment is refused when Bill's sum × discount / 10 is below
                            // 0.01. This happens, for example, after all count cards were selected
                            // and the sum was set to 0.
                            if (new BigDecimal("" + (Bill.sharedInstance().getSumPrice() * Bill.sharedInstance().getDiscount()) / 10).compareTo(new BigDecimal("0.01")) < 0) {
                                App.showShortToast("扫码支付金额不能低于0.01元");
                            } else {
                                mBottomDialog.dismiss();
                                // The scan returns with request code 288, which onActivityResult
                                // answers by submitting the order.
                                QrCodeActivity.startActivityForBarcode(SettlementActivity.this, 288);
                            }
                            break;
                        case R.id.tv_store_card:
                            mPaymentMethod.setText("储值卡");
                            Bill.sharedInstance().setPaymentMethod(mPaymentMethod.getText().toString());
                            mBottomDialog.dismiss();
                            break;
                        case R.id.tv_not_pay:
                            mPaymentMethod.setText("未付款");
                            Bill.sharedInstance().setPaymentMethod(mPaymentMethod.getText().toString());
                            mBottomDialog.dismiss();
                            break;
                        default:
                            break;
                    }
                    // After the switch, the count-card list is shown only for "储值卡"; any other
                    // method hides it and undoes a card selection.
                    if (view.getId() == R.id.tv_store_card) {
                        showMeter.setVisibility(View.VISIBLE);
                        meterSettle.setVisibility(View.VISIBLE);
                        // The list is rebuilt only when cards were loaded. The selection listener
                        // set here replaces the one from initView.
                        if (payAdapter != null && meterInfos.size() > 0) {
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(SettlementActivity.this, 2);
                            meterSettle.setLayoutManager(gridLayoutManager);
                            payAdapter.setList(meterInfos);
                            meterSettle.setAdapter(payAdapter);
                            payAdapter.setOnSelectedChangedListener(new MeterPayAdapter.OnSelectedChangedListener() {
                                @Override
                                public void onSelectedChanged(boolean selectedAll) {
                                    // Selecting all cards pays the whole order by card: receivable
                                    // 0.0 and Bill's sum 0. Otherwise the sum comes back from
                                    // mSumPrice with the member discount; for example, 100 at 8.5
                                    // gives 85.0.
                                    if (selectedAll) {
                                        mReceivables.setText(0 + ".0");
                                        Bill.sharedInstance().setSumPrice(0);
                                    } else {
                                        Bill.sharedInstance().setSumPrice(Float.parseFloat(mSumPrice.getText().toString()));
                                        mReceivables.setText("" + CalculateUtil.multiply(Bill.sharedInstance().getSumPrice(), Bill.sharedInstance().getMemDiscount() / 10));
                                    }
                                }
                            });
                        } else {
                            showMeter.setVisibility(View.INVISIBLE);
                            meterSettle.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        showMeter.setVisibility(View.INVISIBLE);
                        meterSettle.setVisibility(View.INVISIBLE);
                        // This restores the pre-discount total from mSumPrice and applies the
                        // member discount again, so a switch away from the card drops any card
                        // deduction, and no product is sent as paid by a card.
                        if (setmeter != null) {
                            setmeter.clear();
                            for (ProductInfo productInfo : Bill.sharedInstance().getProductMap().values()) {
                                if (productInfo.getTypemeter() == 2) {
                                    productInfo.setTypemeter(1);
                                }
                            }
                            Bill.sharedInstance().setSumPrice(Float.parseFloat(mSumPrice.getText().toString()));
                            mReceivables.setText("" + CalculateUtil.multiply(Bill.sharedInstance().getSumPrice(), Bill.sharedInstance().getMemDiscount() / 10));
                            Bill.sharedInstance().setOrder_receivable(Float.parseFloat(mReceivables.getText().toString()));
                        }
                    }
                }
            };
            ViewUtil.createSelectPaymentDialog(mBottomDialog, this, listener);
        }
        mBottomDialog.show();
    }

    /**
     * 结算提交
     */
    private void submitOrder() {
        // Builds the card maps, shows the progress HUD and posts the order. Device model and
        // manufacturer are read now for the print and payment branches in the callback.
        BillModel model = new BillModelImp();
        String modeldevice = android.os.Build.MODEL;//获取设备型号
        String manufacturer = android.os.Build.MANUFACTURER;//获取设备厂商
        // Runs only for "储值卡" with selected cards. Each card is stored in Bill under member_id +
        // product_id, with a running index as its count entry: the first card iterated gets 0, the
        // next 1. lakalaPrinter later prints the order receivable as the total when these maps are
        // non-empty.
        if (mPaymentMethod.getText().toString().contains("储值卡") && setmeter != null && setmeter.size() > 0) {
            int i = 0;
            for (Integer item : setmeter) {
                if (item != null) {
                    MeterInfo meterInfo = payAdapter.getItem(item);
                    String mapKey = meterInfo.member_id + meterInfo.product_id;
                    Bill.sharedInstance().getMeterCountsMap().put(mapKey, i++);
                    Bill.sharedInstance().getMeterMap().put(mapKey, meterInfo);
                }
            }
        }
        if (!mProgressDialog.isShowing()) {
            // A listener left from an earlier submit is cleared before the HUD is shown.
            mProgressDialog.setOnDismissListener(null);
            mProgressDialog.show();
        }
        getCompositeSubscription().add(
                model.submitOrder()
                        .subscribe(new Subscriber<HTTPResult<ResultOrderSubmit>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A fresh HUD shows the error, and the order can be submitted
                                // again.
                                mProgressDialog.dismiss();
                                mProgressDialog = new SVProgressHUD(SettlementActivity.this);
                                mProgressDialog.showErrorWithStatus("结算出错");
                            }

                            @Override
                            public void onNext(HTTPResult<ResultOrderSubmit> result) {
                                if (result.isSuccess()) {
                                    // When Bill carries an order id, that earlier order is deleted
                                    // through deleteOldGuadan once this one succeeds.
                                    if (Bill.sharedInstance().getOrderId() != null) {
                                        deleteOldGuadan();
                                    }
                                    // instanceof is false for null data, so a missing payload
                                    // leaves the points unchanged.
                                    if (result.getData() instanceof ResultOrderSubmit) {
                                        ResultOrderSubmit orderSubmit = result.getData();
                                        // 本次积分
                                         Bill.sharedInstance().setJifen(orderSubmit.order_integral);
                                    }

                                    // 支付方式
                                    String payMethod = mPaymentMethod.getText().toString();

                                    mProgressDialog.dismiss();
                                    mProgressDialog = new SVProgressHUD(SettlementActivity.this);
                                    // Success shows after 1 s on a new HUD. Its dismissal is what
                                    // runs the navigation listener set in the last branch below.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mProgressDialog.showSuccessWithStatus("结算成功");   // 延迟显示结算成功
                                        }
                                    }, 1000);

                                    // On the manufacturer matched in initView, card and wallet
                                    // payments are settled by an external payment app after the
                                    // order is submitted; its answer comes back with request code
                                    // 1.
                                    if (manufacturer.contains("newland") && (payMethod.contains("银行卡") || payMethod.contains("支付宝") || payMethod.contains("微信"))) {
                                        String receivablesMoney = mReceivables.getText().toString().trim();

                                        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Calendar calendar = Calendar.getInstance();
                                        Date currentTime = calendar.getTime();
                                        String orderTime = dateFormat.format(currentTime);
                                        // The order number is the current time in whole seconds;
                                        // for example, 12345678 ms gives "12345".
                                        String orderno = String.valueOf(System.currentTimeMillis()/1000);

                                        Intent intentnew = new Intent();
                                        ComponentName componentName = new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity");
                                        intentnew.setComponent(componentName);
                                        Bundle bundle = new Bundle();


                                        if (payMethod.equals("银行卡")){
                                            bundle.putString("pay_tp", "0"); //0:刷卡，11：微信，12:支付宝等。。
                                            bundle.putString("proc_cd", "000000");
                                        }else if (payMethod.equals("支付宝")){
                                            bundle.putString("pay_tp",  "12"); //0:刷卡，11：微信，12:支付宝等。。
                                            bundle.putString("proc_cd", "660000");
                                        }else if (payMethod.equals("微信")){
                                            bundle.putString("pay_tp", "11"); //0:刷卡，11：微信，12:支付宝等。。
                                            bundle.putString("proc_cd", "660000");
                                        }

                                        bundle.putString("msg_tp",  "0200");
                                        bundle.putString("proc_tp", "00");
                                        bundle.putString("amt", receivablesMoney);
                                        bundle.putString("order_no", orderno);
                                        bundle.putString("appid", "com.deke");
                                        bundle.putString("time_stamp", orderTime);
                                        bundle.putString("print_info", "备注信息");

                                        intentnew.putExtras(bundle);

                                        startActivityForResult(intentnew, 1);

                                    } else if (manufacturer.contains("Centerm") && (payMethod.contains("银行卡") || payMethod.contains("支付宝") || payMethod.contains("微信"))) {
                                        // On the second manufacturer, both wallets use pay_tp "1".
                                        // The app answers with request code 3, and its pay_tp is
                                        // mapped back to a method name.
                                        String receivablesMoney = mReceivables.getText().toString().trim();

                                        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Calendar calendar = Calendar.getInstance();
                                        Date currentTime = calendar.getTime();
                                        String orderTime = dateFormat.format(currentTime);
                                        String orderno = String.valueOf(System.currentTimeMillis()/1000);

                                        ComponentName componet = new ComponentName(
                                                "com.lkl.cloudpos.payment",
                                                "com.lkl.cloudpos.payment.activity.MainMenuActivity");
                                        Intent intent = new Intent();
                                        intent.setComponent(componet);
                                        Bundle bundle = new Bundle();
                                        if (payMethod.contains("支付宝") || payMethod.contains("微信")){
                                            bundle.putString("pay_tp", "1");
                                            bundle.putString("proc_cd", "660000");
                                        }else if (payMethod.contains("银行卡")){
                                            bundle.putString("pay_tp", "0");
                                            bundle.putString("proc_cd", "000000");
                                        }
                                        bundle.putString("msg_tp", "0200");
                                        bundle.putString("proc_tp", "00");
                                        bundle.putString("amt", receivablesMoney);
                                        bundle.putString("order_no", orderno);
                                        bundle.putString("appid", "com.deke");
                                        bundle.putString("time_stamp", orderTime);
                                        bundle.putString("order_info","备注信息");

                                        intent.putExtras(bundle);
                                        startActivityForResult(intent, 3);

                                    } else {
                                        // Every other method or device ends here. When the success
                                        // HUD is dismissed, receipt copies are printed according
                                        // to the printer settings and SettlementSuccessActivity
                                        // opens.
                                        mProgressDialog.setOnDismissListener(new OnDismissListener() {
                                            @Override
                                            public void onDismiss(SVProgressHUD svProgressHUD) {
                                                String payMethod = mPaymentMethod.getText().toString();

                                                // 跳转结算成功页面
                                                Intent intent = new Intent(SettlementActivity.this, SettlementSuccessActivity.class);
                                                String receivablesMoney = mReceivables.getText().toString().trim();

                                                intent.putExtra("payMethod", payMethod);
                                                intent.putExtra("receivablesMoney", receivablesMoney);
                                                intent.putExtra("SettlementActivity", "SettlementActivity");
                                                if (printerSwicth.equals("open")){
                                                    if (printerType.equals("shangMi") &&businessInfo != null){
                                                        // Devices whose model contains one of these four
                                                        // names print once through jlPrinter and move on at
                                                        // once.
                                                        if (modeldevice.contains("S500") || modeldevice.contains("S100") || modeldevice.contains("P800") || modeldevice.contains("P91")){
                                                            jlPrinter.jiuLeiPrinter(businessInfo);
                                                            startActivity(intent);
                                                            finish();
                                                        }else if (printerType.equals("shangMi") && manufacturer.equals("newland") && businessInfo != null){
                                                            try {
                                                                aidlUtils.getPrinter();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            // The success screen opens after 500 ms and this
                                                            // activity finishes, while the executor thread keeps
                                                            // printing.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    startActivity(intent);
                                                                    finish();
                                                                }
                                                            },500);
                                                            // Copy loop: the first run comes after 1 s and the
                                                            // next every 1.5 s, each ending in a 1 s sleep. The
                                                            // run whose count equals printaccount shuts the
                                                            // executor down, so "2" prints twice; a failing
                                                            // print also shuts it down.
                                                            ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
                                                            executorService.scheduleAtFixedRate(new Runnable() {
                                                                int count = 0 ;
                                                                @Override
                                                                public void run() {
                                                                    count++;
                                                                    try {
                                                                        aidlUtils.printText(businessInfo);
                                                                        if(count ==  Integer.parseInt(printaccount)){
                                                                            executorService.shutdown();
                                                                         }
                                                                        Thread.sleep(1000);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        executorService.shutdown();
                                                                    }
                                                                }
                                                            }, 1000, 1500, TimeUnit.MILLISECONDS);
                                                        }else if (printerType.equals("shangMi") && manufacturer.contains("Centerm")){
                                                            // The second manufacturer prints with lakalaPrinter
                                                            // every second from 300 ms, while the success screen
                                                            // opens after 100 ms.
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    startActivity(intent);
                                                                    finish();
                                                                }
                                                            },100);
                                                            ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
                                                            executorService.scheduleAtFixedRate(new Runnable() {
                                                                int count = 0;
                                                                @Override
                                                                public void run() {
                                                                    count++;
                                                                   try {
                                                                        lakalaPrinter(businessInfo);
                                                                       if(count == Integer.parseInt(printaccount)){
                                                                           executorService.shutdown();
                                                                       }
                                                                       Thread.sleep(1000);
                                                                   } catch (Exception e) {
                                                                       e.printStackTrace();
                                                                       executorService.shutdown();
                                                                   }
                                                                }
                                                            },300, 1000, TimeUnit.MILLISECONDS);
                                                        } else  {
                                                            // Fallback for other devices. The thread pool is
                                                            // sized by the copy count, copies go through
                                                            // printTicket2 every second from 100 ms, and the
                                                            // screen changes after 1 s.
                                                            if (printer == null) {
                                                                printer = new PrinterActivity(null,SettlementActivity.this,null,null);
                                                            }
                                                            ScheduledExecutorService executorService = Executors.newScheduledThreadPool(Integer.parseInt(printaccount));
                                                            executorService.scheduleAtFixedRate(new Runnable() {
                                                                int count = 0;
                                                                @Override
                                                                public void run() {
                                                                    count++;
                                                                   try {
                                                                        printer.printTicket2(SettlementActivity.this, businessInfo, shangMiPrinter,null, printerType);
                                                                       if(count == Integer.parseInt(printaccount)){
                                                                           executorService.shutdown();
                                                                       }
                                                                       Thread.sleep(1000);
                                                                   } catch (Exception e) {
                                                                       e.printStackTrace();
                                                                       executorService.shutdown();
                                                                   }
                                                                }
                                                            }, 100, 1000, TimeUnit.MILLISECONDS);
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    startActivity(intent);
                                                                    finish();
                                                                }
                                                            },1000);
                                                        }

                                                }else if (printerType.equals("bluetooth") && businessInfo != null) {
                                                        // A missing entry makes Gson return null. That case
                                                        // is reported, printing is skipped and the success
                                                        // screen opens at once.
                                                        String blueDeviceStr = preferences.getString("blueDevice", null);
                                                        final BluetoothDevice device = new Gson().fromJson(blueDeviceStr, BluetoothDevice.class);
                                                        if (device != null) {
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    startActivity(intent);
                                                                    finish();
                                                                }
                                                            },500);
                                                            ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
                                                            executorService.scheduleAtFixedRate(new Runnable() {
                                                                int count = 0;
                                                                @Override
                                                                public void run() {
                                                                    count++;
                                                                    try {
                                                                        // Each run opens a new connection, and onConnected
                                                                        // prints one receipt per connection.
                                                                        connectDevice(device, TASK_TYPE_PRINT, "printer");
                                                                        if(count == Integer.parseInt(printaccount)){
                                                                            executorService.shutdown();
                                                                        }
                                                                        Thread.sleep(1000);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        executorService.shutdown();
                                                                    }
                                                                }
                                                            }, 600, 1000, TimeUnit.MILLISECONDS);
                                                        } else {
                                                            App.showShortToast("蓝牙连接异常，请重新连接");
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    } else if (printerType.equals("internet") && businessInfo != null) {
                                                        if (!TextUtils.isEmpty(ipAddress)) {
                                                            // Network printing sends one receipt to port 9100 of
                                                            // the saved address and then moves on; this branch
                                                            // has no copy loop.
                                                            PrinterTextHelps cookprint = new PrinterTextHelps();
                                                            cookprint.printerSingle(SettlementActivity.this, businessInfo,ipAddress,9100);
                                                            startActivity(intent);
                                                            finish();
                                                        } else {
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    } else {
                                                        // No printer to use, or the shop's details not loaded: no receipt.
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            }
                                        });

                                    }
                                } else {
                                    // The cast lets instanceof test the generic payload for a
                                    // String. The HUD is dismissed only in that case, and a new
                                    // one reports the failure.
                                    if ((Object) result.getData() instanceof String) {
                                        mProgressDialog.dismiss();
                                    }
                                    mProgressDialog = new SVProgressHUD(SettlementActivity.this);
                                    mProgressDialog.showErrorWithStatus("结算失败");
                                }
                            }
                        })
        );
    }

    private void deleteOldGuadan() {
        // Deletes the order whose id Bill holds; the result is ignored.
        BillModel model = new BillModelImp();

        getCompositeSubscription().add(
                model.deleteGuadan(Bill.sharedInstance().getOrderId())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {

                            }
                        })
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches in order: the scan answer (288), a member selection (recognised by resultCode 1
        // whatever the request), the external payment answer on request 1, and the one on request
        // 3.
        super.onActivityResult(requestCode, resultCode, data);
        // This is the answer to the scan started with request code 288. The barcode becomes the
        // auth code, the method becomes 扫码支付, and the order is submitted 100 ms later.
        if (requestCode == 288) { // 扫码支付
            String barcode = QrCodeActivity.getBarcodeForResult(resultCode, data);

            // An empty or null barcode only shows a failure toast; nothing is submitted.
            if (!TextUtils.isEmpty(barcode)) {
                Bill.sharedInstance().setAuthcode(barcode);
                mPaymentMethod.setText("扫码支付");
                Bill.sharedInstance().setPaymentMethod("扫码支付");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        submitOrder();
                    }
                }, 100);
            } else {
                App.showLongToast(R.string.result_msg_scan_barcode_fail);
            }

        } else if (resultCode == RESULT_CODE) {      //更改用户数据源
            String cardid;
            // Card number, member and discount come from SelectMemberActivity's result Intent.
            cardid = data.getStringExtra("user_cardno");
            settmemberId = data.getStringExtra("member_id");
            settmemberName = data.getStringExtra("memberName");
            settmemberPhone = data.getStringExtra("memberPhone");
            settmrAmount = data.getStringExtra("mrAmount");
            String discount = data.getStringExtra("commondiscount");
            String headimage = data.getStringExtra("headimg");

            // The fields initView reads are replaced, so the next initView pass shows this member
            // and discount.
            member_id = settmemberId;
            memberName = settmemberName;
            memberPhone = settmemberPhone;
            mrAmount = settmrAmount;
            commondiscount = discount;
            headimg = headimage;
            mMemdiscountAll.setVisibility(View.VISIBLE);
            mUserInfo.setVisibility(View.VISIBLE);

            // The card number is stored, so the default payment rules in initView see a card after
            // a member is chosen.
            Bill.sharedInstance().setMrCardno(cardid);
            Bill.sharedInstance().setMemberName(settmemberName);
            Bill.sharedInstance().setMemberId( settmemberId);

            // A blank name keeps the default badge image, and a non-blank one gets the white round
            // background.
            if (settmemberName != null && settmemberName.trim().length() > 0) {
                mMemberName.setBackgroundResource(R.drawable.shape_round_white_bg);
            } else {
                mMemberName.setBackgroundResource(R.mipmap.ic_mr);
            }
            if (Bill.sharedInstance().getMemberName().length() >= 1) {
                mMemberName.setText(Bill.sharedInstance().getMemberName().substring(0, 1));
            } else {
                mMemberName.setText(Bill.sharedInstance().getMemberName());
            }
        } else if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            String msg_tp = null;
            // Answer from the external payment app started with request code 1. A cancel shows its
            // reason, and only RESULT_OK with msg_tp "0210" continues to the success screen.
            switch (resultCode) {
                case Activity.RESULT_CANCELED://消费取消
                    String reason = bundle.getString("reason");
                    if (reason != null) {
                        App.showShortToast(reason);
                    }
                    break;
                case Activity.RESULT_OK:      //成功

                    msg_tp = bundle.getString("msg_tp");

                    if (TextUtils.equals(msg_tp, "0210")) {
                        // 支付成功
                        App.showShortToast("支付成功");
                        // 支付方式
                        final String payMethod = mPaymentMethod.getText().toString();

                        // 跳转结算成功页面
                        Intent intent = new Intent(SettlementActivity.this, SettlementSuccessActivity.class);
                        String receivablesMoney = mReceivables.getText().toString().trim();

                        intent.putExtra("payMethod", payMethod);
                        intent.putExtra("receivablesMoney", receivablesMoney);
                        intent.putExtra("SettlementActivity", "SettlementActivity");
                        // After an external payment, only Bluetooth and AidlUtils printing are
                        // tried; other settings open the success screen directly.
                        if (printerSwicth.equals("open")){
                            if (printerType.equals("bluetooth") && businessInfo != null) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(intent);
                                        finish();
                                    }
                                },500);
                                String blueDeviceStr = preferences.getString("blueDevice", null);
                                final BluetoothDevice devicer = new Gson().fromJson(blueDeviceStr, BluetoothDevice.class);
                                ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
                                executorService.scheduleAtFixedRate(new Runnable() {
                                    int count = 0;
                                    @Override
                                    public void run() {
                                        count++;
                                        try {
                                            connectDevice(devicer, TASK_TYPE_PRINT, "printer");
                                            if(count == Integer.parseInt(printaccount)){
                                                executorService.shutdown();
                                            }
                                            Thread.sleep(1000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            executorService.shutdown();
                                        }
                                    }
                                }, 600, 1000, TimeUnit.MILLISECONDS);
                            }
                            else if (printerType.equals("shangMi") && businessInfo != null){
                                    try {
                                        aidlUtils.getPrinter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(intent);
                                            finish();
                                        }
                                   },500);
                                    // Same copy loop as in submitOrder: first run after 1 s, then
                                    // every 1.5 s, stopped after printaccount runs or on an
                                    // exception.
                                    ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
                                    executorService.scheduleAtFixedRate(new Runnable() {
                                        int count = 0 ;
                                        @Override
                                        public void run() {
                                            count++;
                                            try {
                                                aidlUtils.printText(businessInfo);
                                                if(count ==  Integer.parseInt(printaccount)){
                                                    executorService.shutdown();
                                                 }
                                                Thread.sleep(1000);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                executorService.shutdown();
                                            }
                                        }
                                    }, 1000, 1500, TimeUnit.MILLISECONDS);
                            }
                            else {
                                startActivity(intent);
                                finish();
                            }

                        }else {
                            startActivity(intent);
                            finish();
                        }

            }

            break;
        }
        }else if (requestCode == 3 && data != null){
            Bundle bundle = data.getExtras();
            String reason = null;
            // Answer from the app started with request code 3. Codes -2 and RESULT_CANCELED show
            // the reason, and RESULT_OK with msg_tp "0210" continues.
            switch (resultCode){
                case -2:
                    reason = bundle.getString("reason");
                    if (reason != null) {
                        App.showShortToast(reason);
                    }
                    break;
                case Activity.RESULT_OK://消费成功
                    String msg_tp = data.getStringExtra("msg_tp");
                    String paytp = data.getStringExtra("pay_tp");
                    String payMethod = "";
                    // pay_tp "1" maps to "微信" and "2" to "支付宝"; any other value leaves the method
                    // empty on the success screen.
                    if (paytp.equals("1")){
                        payMethod = "微信";
                    }else if (paytp.equals("2")){
                        payMethod = "支付宝";
                    }
                    if (TextUtils.equals(msg_tp, "0210")) {
                        // 支付成功
                        App.showShortToast("支付成功");
                        // 跳转结算成功页面
                        Intent intent = new Intent(SettlementActivity.this, SettlementSuccessActivity.class);
                        String receivablesMoney = mReceivables.getText().toString().trim();

                        intent.putExtra("payMethod", payMethod);
                        intent.putExtra("receivablesMoney", receivablesMoney);
                        intent.putExtra("SettlementActivity", "SettlementActivity");
                        if (printerSwicth.equals("open")){
                            if (printerType.equals("bluetooth") && businessInfo != null) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(intent);
                                        finish();
                                    }
                                },500);
                                String blueDeviceStr = preferences.getString("blueDevice", null);
                                final BluetoothDevice devicer = new Gson().fromJson(blueDeviceStr, BluetoothDevice.class);
                                ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
                                executorService.scheduleAtFixedRate(new Runnable() {
                                    int count = 0;
                                    @Override
                                    public void run() {
                                        count++;
                                        try {
                                            connectDevice(devicer, TASK_TYPE_PRINT, "printer");
                                            if(count == Integer.parseInt(printaccount)){
                                                executorService.shutdown();
                                            }
                                            Thread.sleep(1000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            executorService.shutdown();
                                        }
                                    }
                                }, 600, 1000, TimeUnit.MILLISECONDS);
                            } else if(printerType.equals("shangMi") && businessInfo != null){
                                    // Prints one copy through lakalaPrinter here, then opens the
                                    // success screen after 100 ms.
                                    lakalaPrinter(businessInfo);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(intent);
                                            finish();
                                        }
                                    },100);
                            }else {
                                startActivity(intent);
                                finish();
                            }

                        }else {
                            startActivity(intent);
                            finish();
                        }

                    }
                    break;
                case Activity.RESULT_CANCELED://消费取消
                    reason = bundle.getString("reason");
                    if (reason != null) {
                        App.showShortToast(reason);
                    }
                    break;
            }
        }
    }
    /**
     * 获取会员可用的计次卡
     */
    private void getMemberMeterCard(String memcardno) {
        // The API model is created once and reused for later requests.
        if (mApiModel == null) {
            mApiModel = new AssociatorModelImp();
        }
        getCompositeSubscription().add(mApiModel
                .getMemberMeterCard(memcardno)
                .subscribe(new Subscriber<List<MeterInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<MeterInfo> meterInfo) {
                        // Each response replaces the list. A card is kept when it has uses left,
                        // compare_date of its validity date (the part before "T") against
                        // getNowTime() is above -1, and its product name matches a cart product;
                        // it is added once per matching cart product.
                        meterInfos = new ArrayList<>();
                        for (int i = 0; i < meterInfo.size(); i++) {
                            if (meterInfo.get(i).sv_mcc_leftcount > 0 && CalculateUtil.compare_date(meterInfo.get(i).validity_date.split("T")[0].toString(), CalculateUtil.getNowTime()) > -1) {
                                Iterator<String> pit = Bill.sharedInstance().getCountsMap().keySet().iterator();
                                while (pit.hasNext()) {
                                    String pid = pit.next();
                                    Integer counts = Bill.sharedInstance().getCountsMap().get(pid);
                                    ProductInfo productInfo = Bill.sharedInstance().getProductMap().get(pid);
                                    if (productInfo != null) {
                                        if (meterInfo.get(i).sv_p_name.equals(productInfo.sv_p_name)) {
                                            meterInfos.add(meterInfo.get(i));
                                        }
                                    }
                                }
                            }
                        }
                        // Errors are swallowed, so showMeterCards runs only after a response
                        // arrives.
                        showMeterCards.run();
                    }
                }));
    }
    /**
     * 拉卡拉预打印机
     */
    public void lakalaPrinter(BusinessInfo businessInfo) {
        // Builds the receipt as PrintItemObj lines and sends them to printerDev. Without that
        // printer, nothing is printed and no message is shown.
        List<PrintItemObj> printItemObjs = new ArrayList<PrintItemObj>();

        if (!TextUtils.isEmpty(businessInfo.sv_us_name)){
            printItemObjs.add(new PrintItemObj(businessInfo.sv_us_name, 12, true, PrintItemObj.ALIGN.CENTER));
        } else {
            printItemObjs.add(new PrintItemObj("欢迎光临", 12, true, PrintItemObj.ALIGN.CENTER));
        }

        // Member name and card lines appear only when Bill holds a card number.
        if (Bill.sharedInstance().getMrCardno() != null) {
            printItemObjs.add(new PrintItemObj("客户名称：" + Bill.sharedInstance().getMemberName()));
            printItemObjs.add(new PrintItemObj("客户卡号：" + Bill.sharedInstance().getMrCardno()));
        }

        printItemObjs.add(new PrintItemObj("------------------------------"));
        printItemObjs.add(new PrintItemObj("商品名称      单价  数量  金额"));

        float originalPrice1 = 0;
        Iterator<String> pit = Bill.sharedInstance().getProductMap().keySet().iterator();
        while (pit.hasNext()) {
            String pid = pit.next();
            ProductInfo productInfo = Bill.sharedInstance().getProductMap().get(pid);
            Integer counts = Bill.sharedInstance().getCountsMap().get(pid);
            // The line amount is unit price × count. The sum of all lines is the undiscounted
            // total used for the saving line below.
            float multiply = CalculateUtil.multiply(productInfo.sv_p_unitprice, counts);
            float add = CalculateUtil.add(originalPrice1, multiply);//计算商品原价金额
            originalPrice1 = add;
            // Names up to six characters fit in the row. Longer names are cut to six by printsp
            // and the rest goes on its own line, so an eight-character name prints its last two
            // characters below.
            if (productInfo.sv_p_name.length() <= 6) {
                printItemObjs.add(new PrintItemObj(printsp(
                        productInfo.sv_p_name + "",
                        productInfo.sv_p_unitprice + "",
                        counts + "",
                        multiply + "")));
            } else {
                printItemObjs.add(new PrintItemObj(printsp(
                        productInfo.sv_p_name + "",
                        productInfo.sv_p_unitprice + "",
                        counts + "",
                        multiply + "")));
                printItemObjs.add(new PrintItemObj(productInfo.sv_p_name.substring(6, productInfo.sv_p_name.length()) + ""));
            }
        }

        printItemObjs.add(new PrintItemObj("------------------------------"));
        printItemObjs.add(new PrintItemObj("商品总数: " + Bill.sharedInstance().getSumCounts()));

        // With count cards in use, the total is the recorded receivable; otherwise it is sum ×
        // discount / 10.
        if (Bill.sharedInstance().getMeterCountsMap().keySet().size() > 0) {
            printItemObjs.add(new PrintItemObj("金额合计: ￥" + Bill.sharedInstance().getOrder_receivable()));
        } else {
            printItemObjs.add(new PrintItemObj("金额合计: ￥" + CalculateUtil.multiply(Bill.sharedInstance().getSumPrice(), Bill.sharedInstance().getDiscount() / 10)));
        }

        // The saving is the undiscounted total minus Bill's sum when the sum is lower, for example
        // 100 − 85 = 15. Otherwise it is the part removed by the general discount.
        if (Bill.sharedInstance().getSumPrice() < originalPrice1) {
            // 优惠金额
            printItemObjs.add(new PrintItemObj("优惠金额: ￥" + CalculateUtil.sub(originalPrice1, Bill.sharedInstance().getSumPrice())));
        } else {
            printItemObjs.add(new PrintItemObj("优惠金额: ￥" + (Bill.sharedInstance().getSumPrice() - Bill.sharedInstance().getSumPrice() * Bill.sharedInstance().getDiscount() / 10)));
        }
        // For "储值卡" the line shows the balance after this order, for example 200 − 85 = 115; other
        // methods show the balance as stored.
        if (Bill.sharedInstance().getMemberStoredValue() != null && Bill.sharedInstance().getPaymentMethod().equals("储值卡")) {
            printItemObjs.add(new PrintItemObj("储值金额：" + CalculateUtil.sub(Float.parseFloat(Bill.sharedInstance().getMemberStoredValue()), Bill.sharedInstance().getOrder_receivable())));
        } else {
            printItemObjs.add(new PrintItemObj("储值金额：" + Bill.sharedInstance().getMemberStoredValue()));
        }
        if (Bill.sharedInstance().getMrCardno() != null) {
            printItemObjs.add(new PrintItemObj("积分（本次/累计）：" + Bill.sharedInstance().getJifen()));
        }
        if (Bill.sharedInstance().getPaymentMethod() != null) {
            printItemObjs.add(new PrintItemObj("支付方式：" + Bill.sharedInstance().getPaymentMethod()));
        }
        //  交易时间
        printItemObjs.add(new PrintItemObj("交易时间: " + Bill.sharedInstance().getOrderTime()));

        if (businessInfo != null) {
            if (!TextUtils.isEmpty(businessInfo.sv_us_phone)) {
                printItemObjs.add(new PrintItemObj("电话: " + businessInfo.sv_us_phone));
            } else
                printItemObjs.add(new PrintItemObj("电话: " + ""));
            if (!TextUtils.isEmpty(businessInfo.sv_us_address)) {
                printItemObjs.add(new PrintItemObj("地址: " + businessInfo.sv_us_address));
            } else
                printItemObjs.add(new PrintItemObj("地址: " + ""));

        }
        printItemObjs.add(new PrintItemObj("\n"));
        printItemObjs.add(new PrintItemObj("谢谢惠顾，欢迎下次光临", 10, false, PrintItemObj.ALIGN.CENTER));

        printItemObjs.add(new PrintItemObj("\n"));
        printItemObjs.add(new PrintItemObj("\n"));
        try {
            // Error codes 1 to 4 map to paper, temperature, general and voltage messages; other
            // codes show nothing.
            if (printerDev != null){
                printerDev.printText(printItemObjs, new AidlPrinterListener.Stub() {
                    @Override
                    public void onError(int errorCode) throws RemoteException {
                        if (errorCode == 4){
                            App.showShortToast("打印出错，打印机电压过低");
                        } else if (errorCode == 3){
                            App.showShortToast("打印出错");
                        } else if (errorCode == 2){
                            App.showShortToast("打印出错,打印机温度过高");
                        } else if (errorCode == 1){
                            App.showShortToast("打印机缺纸");
                        }
                    }
                    @Override
                    public void onPrintFinish() throws RemoteException {
                        App.showShortToast("打印完成");
                    }
                });
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            App.showShortToast("打印异常");
        }

    }
    /**
     * 获得指定数量的商品凭条文字, 返回String
     */
    public String printsp(String first, String second, String three, String four) {
        // Lays out one product row by GB2312 width: the name is cut to six characters, the price
        // ends at byte 18, four spaces follow, then the count, then padding so the amount ends the
        // line. "Tea", "5.0", "2", "10.0" give 12 spaces, "5.0", 4 spaces, "2", 4 spaces and
        // "10.0", 31 bytes in all.
        StringBuilder outStr = new StringBuilder();
        if (first.length() > 6) {
            first = first.substring(0, 6);
        }
        int firstL = getBytesLength(first);
        int secondL = getBytesLength(second);
        int threeL = getBytesLength(three);
        int fourL = getBytesLength(four);
        outStr.append(first);
        // When the name and price are wider than 18 bytes, this count is negative and adds no
        // spaces.
        int startC = 18 - firstL - secondL;
        for (int i = 0; i < startC; i++) {
            outStr.append(" ");
        }
        outStr.append(second);
        // Always 4, because startC is 18 − firstL − secondL even when it is negative.
        int secondC = 22 - firstL - secondL - startC;
        for (int i = 0; i < secondC; i++) {
            outStr.append(" ");
        }
        outStr.append(three);
        // Reduces to 10 minus the widths of the count and the amount; the last space is then
        // removed before the amount.
        int thirdC = LINE_BYTE_SIZE - firstL - secondL - threeL - startC - secondC - fourL;
        for (int i = 0; i < thirdC; i++) {
            outStr.append(" ");
        }
        // 删除多余空格
        outStr.delete(outStr.length() - 1, outStr.length()).append(four);
        return outStr.toString();
    }
    @SuppressLint("NewApi")
    private static int getBytesLength(String msg) {
        return msg.getBytes(Charset.forName("GB2312")).length;
    }
}
