/*
 * Shows the details of one sales record (time, member, total, payment method and product list) and
 * lets the user print a receipt or start a partial or full return. The record arrives as the
 * "saleRecord" intent extra. initView copies it onto the screen and into the shared Bill
 * singleton. Printing picks a JiuLei, Lakala, Shangmi, Bluetooth or network path from stored
 * settings and the device model, and it needs businessInfo, which initData fetches asynchronously.
 * Return screens report back through onActivityResult, which swaps in the returned record, sets
 * isChanged and redraws. Leaving the screen hands isChanged back to the caller.
 */
package com.obderen.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obderen.App;
import com.obderen.Credential;
import com.obderen.R;
import com.obderen.adapter.LvSalesDetailsAdapter;
import com.obderen.bean.Bill;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.recharge.SaleProductInfo;
import com.obderen.bean.recharge.SaleRecord;
import com.obderen.bluetoothprint.BasePrintActivity;
import com.obderen.bluetoothprint.PrintUtil;
import com.obderen.cookprinter.PrinterTextHelps;
import com.obderen.interf.OnclickPrinter;
import com.obderen.mvp.Impl.BluetoothPrinter;
import com.obderen.mvp.Impl.ShangMiPrinter;
import com.obderen.utils.Utils;
import com.google.gson.Gson;
import com.lkl.cloudpos.aidl.AidlDeviceService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;

//销售统计中的销售明细
public class SalesDetailsActivity extends BasePrintActivity implements View.OnClickListener {

    /**
     * Task codes passed to connectDevice and handed back in onConnected; only TASK_TYPE_PRINT
     * triggers any work there.
     */
    private static final int TASK_TYPE_CONNECT = 1;
    private static final int TASK_TYPE_PRINT = 2;

    @BindView(R.id.tb_title)
    Toolbar mToolbar;

    @BindView(R.id.tv_print_ticket)
    TextView mPrint;

    @BindView(R.id.tv_time)
    TextView mOrderTime;

    @BindView(R.id.tv_name)
    TextView mMemberName;

    @BindView(R.id.tv_sales_sum)
    TextView mOrderMoney;

    @BindView(R.id.lv_sales_details)
    ListView mSalesDetailsList;

    @BindView(R.id.bt_single_return)
    Button mSingleReturn;

    @BindView(R.id.bt_all_return)
    Button mAllReturn;


    private LvSalesDetailsAdapter adapter;

    /**
     * Products of the current record, reloaded from saleRecord.prlist on every initView call; may
     * be null.
     */
    private List<SaleProductInfo> saleProductList;

    /**
     * The record on screen. It is taken from the intent only while it is null, so a record handed
     * back by a return screen survives later initView calls.
     */
    private SaleRecord saleRecord;

    /**
     * The launching intent, reused as the result intent that carries isChanged back to the caller.
     */
    private Intent intent;

    /**
     * Set to true once a return screen hands back a replacement record, then sent to the caller as
     * the "isChanged" extra.
     */
    private boolean isChanged = false;

    /**
     * Number of receipt copies for the Shangmi path, kept as text and parsed with
     * Integer.parseInt; defaults to "1".
     */
    private String printaccount;

    private SVProgressHUD mProgressDialog;

    /**
     * Stays null until the subscription in initData delivers it. Every print branch checks it, so
     * tapping print before it arrives does nothing.
     */
    private BusinessInfo businessInfo;

    /**
     * Order total after Utils.setAccuracy with 2. It is shown on screen and passed as text to
     * printTicket3.
     */
    private float money;

    private String printerType;//设置打印机类型

    private String printerSwicth;//设置打印机开关

    private String ipAddress;//设置打印机ip地址

    private JiuLeiPrintActivity jlPrinter;//九雷打印机

    private BluetoothPrinter bluetoothPrinter;//蓝牙打印机

    public OnclickPrinter printer;

    private ShangMiPrinter shangMiPrinter;

    private String printSize;//纸张大小

    private SharedPreferences sp;

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_details);
        // Printer settings (type, on/off switch, IP, paper size, copies) are read from these
        // preferences, named by Credential.
        sp = getApplication().getSharedPreferences(Credential.sharedInstance().getPrefsName(), MODE_PRIVATE);
        // The separate "config" preferences hold the saved Bluetooth device as JSON under
        // "blueDevice".
        preferences = getSharedPreferences("config",MODE_PRIVATE);
        // initData runs before initView, but businessInfo may arrive asynchronously, after the
        // screen is already filled.
        initData();
        initView();
        setupToolbar();
    }

    @Override
    public void onDeviceConnected(AidlDeviceService serviceManager) {

    }


    private void initData() {
        Credential.sharedInstance().cachedInfo().subscribe(new Subscriber<BusinessInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // After a failure businessInfo stays null, which disables every print branch in
                // onClick.
                App.showLongToast("获取商户信息失败，请重新登录！");
            }

            @Override
            public void onNext(BusinessInfo businessInfo) {
                SalesDetailsActivity.this.businessInfo = businessInfo;
            }
        });
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the printer settings and redraws the record when the user comes back to this
        // screen.
        initView();
    }

    @Override
    protected void onDestroy() {
        Bill.destroydInstance();
        // shangMiPrinter is created in initView, which onCreate always calls, so it is set by the
        // time the screen is destroyed.
        shangMiPrinter.unbindService1();
        super.onDestroy();
    }

    @Override
    public void onConnected(BluetoothSocket socket, int taskType) {
        // TASK_TYPE_CONNECT and any other code pass through without doing anything.
        switch (taskType) {
            case TASK_TYPE_PRINT:
                BitmapFactory
                        .decodeResource(getResources(), R.mipmap.ic_xitongshezhi);
                // The Bluetooth receipt prints only if the merchant info has already loaded.
                if (businessInfo != null) {
                    PrintUtil.printSalesDetail(socket, businessInfo);
                }
                break;
        }
    }
    @Override
    public int getTextviewId() {
        return 0;
    }
    /**
     * Called from onCreate, onRestart and onActivityResult, so it must cope with repeats: settings
     * and the JiuLei and Shangmi print helpers are rebuilt each time, while shangMiPrinter,
     * saleRecord and adapter are kept once set.
     */
    private void initView() {
        //九雷打印
        jlPrinter = new JiuLeiPrintActivity();
        mProgressDialog = new SVProgressHUD(this);
        //商米打印
        printer = new PrinterActivity(null,null,this,null);
        // Created only once, so onDestroy unbinds the same instance that every print call used.
        if (shangMiPrinter == null) {
            shangMiPrinter = new ShangMiPrinter(this);
        }
        // Defaults: Shangmi printer, printing switched on, no IP, 58-size paper and one copy.
        printerType = sp.getString("printer", "shangMi");
        printerSwicth = sp.getString("switch", "open");
        ipAddress = sp.getString("ip_address", "");
        printSize = sp.getString("print_size","size_58");
        printaccount = sp.getString("printaccount","1");
        intent = getIntent();
        if (saleRecord == null) {
            // The intent must carry the record; if it is null, the field reads below throw
            // NullPointerException.
            saleRecord = intent.getParcelableExtra("saleRecord");
        }

        //初始化参数
        String orderDateTime = saleRecord.order_datetime;
        // An empty or missing member name hides the label and leaves the member name and card
        // number in Bill unset.
        String memberName = saleRecord.sv_mr_name;
        double orderMoney = saleRecord.order_receivable;
        saleProductList = saleRecord.prlist;

        //填充参数
        if (memberName == null || memberName.length() == 0) {
            mMemberName.setVisibility(View.INVISIBLE);
        } else {
            mMemberName.setVisibility(View.VISIBLE);
            mMemberName.setText(memberName);
            Bill.sharedInstance().setMemberName(memberName);
            Bill.sharedInstance().setMrCardno(saleRecord.user_cardno);
        }

        // Each product goes into both the product map and the count map in Bill under the same
        // key.
        if (saleProductList != null) {
            for (int i = 0; i < saleProductList.size(); i++) {
                SaleProductInfo saleProductInfo = saleProductList.get(i);
                // The key joins the category id and the product id as text, so two lines with the
                // same pair overwrite each other in both maps.
                String key = saleProductInfo.productcategory_id + (saleProductInfo.product_id);
                Bill.sharedInstance().getProductMap().put(key, saleProductInfo);
                //加入整个单子产品数量的map
                Bill.sharedInstance().getCountsMap().put(key, saleProductInfo.product_num);
            }
        }
        // orderDateTime must be at least 19 characters long. The first 10 become the date,
        // character 10 is skipped and characters 11 to 18 become the time; a shorter string makes
        // substring throw StringIndexOutOfBoundsException.
        String date = orderDateTime.substring(0, 10);
        String time = orderDateTime.substring(11, 19);
        // The adapter is built once; after that it only receives the new list and a refresh, so
        // repeated initView calls keep a single adapter on the ListView.
        if (adapter == null) {
            adapter = new LvSalesDetailsAdapter(this, "SalesDetailsActivity");
            adapter.setList(saleProductList);
            mSalesDetailsList.setAdapter(adapter);
        } else {
            adapter.setList(saleProductList);
            adapter.notifyDataSetChanged();
        }
        mOrderTime.setText(date + "  " + time);
        Bill.sharedInstance().setOrderTime(date + "  " + time);
        Bill.sharedInstance().setOrderId(saleRecord.order_id);
        money = Utils.setAccuracy((float) orderMoney, 2);
        mOrderMoney.setText(money + "");
        ((TextView) findViewById(R.id.tv_payment_method)).setText(saleRecord.order_payment);
        Log.d("moeeee", money + "");
        // Item count, discount and points go into Bill alongside the time and order id set above.
        Bill.sharedInstance().setSumCounts(saleRecord.numcount);
        Bill.sharedInstance().setDiscount(saleRecord.product_discount );
        Bill.sharedInstance().setJifen(saleRecord.order_integral);
        //设置监听事件
        mPrint.setOnClickListener(this);
        mSingleReturn.setOnClickListener(this);
        mAllReturn.setOnClickListener(this);
    }

    private void setupToolbar() {
        // 设置返回按钮
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        // Returns RESULT_OK with isChanged, so the caller knows whether a return changed this
        // order.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.putExtra("isChanged", isChanged);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Printing acts only when the switch is "open" and businessInfo has loaded. With the type
     * "shangMi", the device decides the printer: models containing S500, S100, P800 or P91 use
     * JiuLei, a Centerm manufacturer uses Lakala, and any other device uses the Shangmi path.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点击打印小票按钮
            case R.id.tv_print_ticket:
                String model = Build.MODEL;
                String manufacturer = Build.MANUFACTURER;
                if (printerSwicth.equals("open")) {
                    if (printerType.equals("shangMi") && businessInfo != null) {
                        //这些机型使用九雷打印
                        if (model.contains("S500") || model.contains("S100") || model.contains("P800") || model.contains("P91")) {
                            // A record whose only product name contains "无码收银" takes the fast
                            // print call with that product; any other record takes the full print
                            // call.
                            if(saleProductList.size()==1 && saleProductList.get(0).product_name.contains("无码收银")){
                                SaleProductInfo saleProductInfo = saleProductList.get(0);
                                jlPrinter.jiuLeiFastPrinter(businessInfo, saleProductInfo);
                            }else{
                                jlPrinter.jiuLeiPrinter(businessInfo);
                            }
                        }
                        //拉卡拉打印
                        else if (manufacturer.contains("Centerm")) {
                            LakalaPrintActivity printActivity = new LakalaPrintActivity(SalesDetailsActivity.this);
                            // The Lakala print runs 500 ms later through a Handler on this thread,
                            // after the LakalaPrintActivity has been built.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if(saleProductList.size()==1 && saleProductList.get(0).product_name.contains("无码收银")){
                                        SaleProductInfo saleProductInfo = saleProductList.get(0);
                                        printActivity.lakalaFastPrinter(businessInfo,saleProductInfo);
                                    }else{
                                        printActivity.lakalaPrinter(businessInfo);
                                    }
                                }
                            }, 500);
                        }
                        //商米打印
                        else {
                            if(Bill.sharedInstance().getProductMap().size()>=0) {
                                if (printer != null) {
                                    // The pool gets one thread per copy. The task first runs after
                                    // 100 ms and then every 1000 ms, counts its runs and shuts the
                                    // pool down when the count reaches printaccount, so "2" prints
                                    // two receipts about a second apart.
                                    final ScheduledExecutorService executorService = Executors.newScheduledThreadPool(Integer.parseInt(printaccount));
                                    executorService.scheduleAtFixedRate(new Runnable() {
                                        int count = 0;
                                        @Override
                                        public void run() {
                                            count++;
                                            // Any exception from printing, parsing or sleeping
                                            // shuts the pool down and cancels the remaining
                                            // copies.
                                            try {
                                                printer.printTicket3(SalesDetailsActivity.this,businessInfo,shangMiPrinter,null,printerType, String.valueOf(money));
                                                if (count == Integer.parseInt(printaccount)) {
                                                    executorService.shutdown();
                                                }
                                                Thread.sleep(1000);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                executorService.shutdown();
                                            }
                                        }
                                    }, 100, 1000, TimeUnit.MILLISECONDS);
                                } else {
                                    App.showShortToast("打印机不可用，请检查！");
                                }
                            }
                        }

                    }else if (printerType.equals("bluetooth") && businessInfo != null) {

                        String blueDeviceStr = preferences.getString("blueDevice",null);
                        // Rebuilds the saved device from its JSON with Gson; with nothing saved,
                        // fromJson returns null and the toast below is shown.
                        BluetoothDevice device = new Gson().fromJson(blueDeviceStr,BluetoothDevice.class);
                        if(device !=null ) {
                            // TASK_TYPE_PRINT makes onConnected print the sales detail once the
                            // socket is open.
                            connectDevice(device,TASK_TYPE_PRINT, "printer");
                        }else{
                            App.showShortToast("蓝牙连接异常，请重新连接");
                        }

                    }else if(printerType.equals("internet") && businessInfo != null && !TextUtils.isEmpty(ipAddress)){
                        // Network printing needs a non-empty IP address and sends to port 9100.
                        PrinterTextHelps cookprint = new PrinterTextHelps();
                        if(saleProductList.size()==1 && saleProductList.get(0).product_name.contains("无码收银")){
                            SaleProductInfo info = saleProductList.get(0);
                        }else{
                            cookprint.printerSingle(this,businessInfo,ipAddress,9100);
                        }
                    }

                }
                break;
            //部分退货
            case R.id.bt_single_return:
                if (saleProductList != null) {
                    Intent intent = new Intent(this, SingleReturnActivity.class);
                    // return_type 1 marks a partial return; the full return below sends 0.
                    intent.putExtra("return_type", 1);
                    intent.putExtra("order_id", saleRecord.order_running_id);
                    // The products are copied into an ArrayList because
                    // putParcelableArrayListExtra takes that type; request code 1 sends the result
                    // to the partial-return case.
                    ArrayList<SaleProductInfo> saleProducts = new ArrayList<>();
                    saleProducts.addAll(saleProductList);
                    intent.putParcelableArrayListExtra("productList", saleProducts);
                    startActivityForResult(intent, 1);
                }
                break;
            //全部退货
            case R.id.bt_all_return:
                // A numcount of zero or less means no items are left, so the full-return screen is
                // not opened.
                if (saleRecord.numcount <=0) {
                    Toast.makeText(this,"此单已全部退货，无需再进行退货！",Toast.LENGTH_SHORT).show();
                }else{
                    if (saleRecord != null) {
                        Intent intent = new Intent(this, ReturnReasonActivity.class);
                        intent.putExtra("return_type", 0);
                        intent.putExtra("saleRecord", saleRecord);
                        // Request code 2 sends the full-return result to its case in
                        // onActivityResult.
                        startActivityForResult(intent, 2);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press of the back key (repeat count 0) finishes with the result; held
        // keys and other keys go to the default handling.
        boolean result;
        // 如果是返回键,返回结果并关闭页面
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            intent.putExtra("isChanged", isChanged);
            setResult(RESULT_OK, intent);
            this.finish();

            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled return screen leaves the record and isChanged as they were and skips the
        // redraw.
        if (resultCode == RESULT_OK) {

            // 取得退货页面返回的数据：
            switch (requestCode) {
                // 如果是部分退货返回的数据
                case 1:
                    // The partial-return screen sends a single record under "saleRecords"; if it
                    // is missing, the current record stays.
                    SaleRecord returnedRecord = data.getParcelableExtra("saleRecords");

                    if (returnedRecord != null) {
                        saleRecord = returnedRecord;
                        isChanged = true;
                    }
                    break;

                // 如果是全部退货返回的数据
                case 2:
                    // The full-return screen sends a list under "saleRecord", and only its first
                    // entry is used.
                    List<SaleRecord> returnedRecords = data
                            .getParcelableArrayListExtra("saleRecord");
                    if (returnedRecords.get(0) != null) {
                        saleRecord = returnedRecords.get(0);
                        isChanged = true;
                    }
                    break;
            }
            // onRestart has already redrawn the page by the time a result arrives, so the
            // replaced record is shown here.
            initView();
        }
    }
}
