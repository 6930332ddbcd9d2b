/*
 * Runs the app's four-tab main screen and, in the background, a socket.io push connection that
 * leads to printing takeout orders. Three triggers start the same fetch-and-print path: the
 * socket's connect event, a "common_by_android_refresh_Switch" event (moved to the main thread
 * through the hand Handler), and a usable network returning after NetWorkChangeReciver saw it
 * lost. Each trigger reloads the copy counts from the "takeout_config" preferences into shared
 * fields and subscribes to imp.getTakeOutFoodOrderPrint(). It then queues prints of every returned
 * order on shangMiPrinter and, when enabled, on a saved Bluetooth printer. The activity also
 * offers an app update from an AppVersion passed in its start intent, through library dialogs or a
 * bound DownloadService.
 */
package com.obderen.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.Credential;
import com.obderen.R;
import com.obderen.bean.Bill;
import com.obderen.bean.business.AppVersion;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.takeout.OrderInfo;
import com.obderen.bluetoothprint.BasePrintActivity;
import com.obderen.bluetoothprint.PrintUtil;
import com.obderen.fragment.DiscoverFragment;
import com.obderen.fragment.HomePageFragment;
import com.obderen.fragment.MyFragment;
import com.obderen.fragment.TakeOutFragment;
import com.obderen.interf.OnclickPrinter;
import com.obderen.mvp.Impl.ShangMiPrinter;
import com.obderen.mvp.Impl.TakeOutModelImp;
import com.obderen.service.DownloadService;
import com.obderen.widget.NotificationUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.http.HttpHandler;
import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.luoxudong.app.threadpool.ThreadPoolHelp;
import com.qiangxi.checkupdatelibrary.bean.CheckUpdateInfo;
import com.qiangxi.checkupdatelibrary.dialog.ForceUpdateDialog;
import com.qiangxi.checkupdatelibrary.dialog.UpdateDialog;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Tab clicks come back to onClick, because this class is itself the View.OnClickListener for all
 * four tab containers.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The four tab containers, labels and icons below are filled by initView and must exist before
     * initEvents, resetTab or setSelect touch them; onCreate calls these methods in that order.
     */
    private RelativeLayout mTabHomePage;
    private RelativeLayout mTabMessage;
    private RelativeLayout mTabFind;
    private RelativeLayout mTabMy;
    private TextView mHomePage;
    private TextView mMessage;
    private TextView mFind;
    private TextView mMy;
    private ImageView mImgHomePage;
    private ImageView mImgMessage;
    private ImageView mImgFind;
    private ImageView mImgMy;

    /**
     * Version offered by the caller through the "appVersion" intent extra. It is null when the
     * extra is absent, which skips every update path in onCreate, and conn reads it again when the
     * download service binds.
     */
    private AppVersion appVersion;
    /**
     * Built by initUpdateInfo from appVersion; update and forceUpdate both read it, so it must be
     * set before either runs.
     */
    private CheckUpdateInfo mCheckUpdateInfo;
    private UpdateDialog mUpdateDialog;
    private ForceUpdateDialog mForceUpdateDialog;
    /**
     * Task code passed to connectDevice and matched in onConnected; only this value leads to
     * Bluetooth printing, and any other taskType is ignored.
     */
    private static final int TASK_TYPE_PRINT = 2;
    /**
     * Arguments for the next HomePageFragment, captured from the old one's getState() whenever
     * another tab replaces it, so that returning to tab 0 restores that state.
     */
    private Bundle homeFragmentState;

    /**
     * Replaced by a new anonymous BasePrintActivity for each order that goes to the Bluetooth
     * printer, so it holds only the latest one.
     */
    private BasePrintActivity printActivity;
    /**
     * Copy counts kept as decimal strings, reloaded from "takeout_config" before every fetch and
     * parsed with Integer.parseInt inside the print tasks. The defaults are shop "1" and the rest
     * "0", so with no saved settings each order prints one shop slip. A non-numeric value makes
     * parseInt throw inside the task, which ends that task's printing.
     */
    private String kitchen;
    private String customer;
    private String deliveryman;
    private String switchState;
    private String shop;
    /**
     * Must equal exactly "takeoutBluetooth" for the Bluetooth copy of each order to be sent; an
     * empty or any other value skips it.
     */
    private String takeoutBluetooth;
    /**
     * Collects every order-fetch subscription made by the three print triggers.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Built-in printer handed to every printer.printTakeout* call; created once in onCreate with
     * this activity.
     */
    private ShangMiPrinter shangMiPrinter;
    /**
     * Created on the first order printed and reused afterwards; it is public, so other code can
     * read or replace it.
     */
    public OnclickPrinter printer;
    /**
     * Connectivity receiver registered in onCreate and unregistered in onDestroy.
     */
    public NetWorkChangeReciver recevier;
    private IntentFilter intentFilter;
    /**
     * Push connection built once by createSocket and exposed through getSocket.
     */
    private Socket mSocket;
    /**
     * Set only once the download service has bound; onDestroy unbinds only when this is non-null.
     */
    private DownloadService service;
    private Intent downloadIntent;
    private TakeOutModelImp imp;
    private HttpHandler<File> handler;
    /**
     * sp holds "takeout_config" with the print settings, takeout holds "takeout" with the user id
     * sent on registration, and preferences holds "config" with the saved Bluetooth device as
     * JSON.
     */
    private SharedPreferences sp;
    private SharedPreferences takeout;
    private SharedPreferences preferences;
    /**
     * Edge flag for printing after a reconnect. It is set true when a broadcast finds no usable
     * network and cleared after the next broadcast with a usable network starts a fetch. It starts
     * false, so a broadcast that only confirms an existing connection fetches nothing.
     */
    boolean isNet;

    /**
     * Returns null if createSocket could not build the socket.
     */
    public Socket getSocket() {
        return mSocket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Loads the cached business info and files it under "businessInfo" in the shared Bill map;
        // an error only shows a login-timeout toast and the activity carries on.
        Credential.sharedInstance().cachedInfo().subscribe(new Subscriber<BusinessInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                App.showLongToast("登录超时，请重新登录！");
            }

            @Override
            public void onNext(BusinessInfo businessInfo) {

                Bill.sharedInstance().getBusinessInfoMap().put("businessInfo", businessInfo);
            }
        });
        // Handles "common_alluser". It reads the "id" field of the first argument and answers on a
        // per-id event with the saved user id; for example, id "7" gives the event
        // "reg_shop_event7". A first argument that is not a JSONObject fails the cast, and a
        // missing "id" is caught as JSONException and only logged.
        onNewMessage = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Read on each event rather than once, so a user id saved after start-up is still
                // picked up; a missing id is sent as an empty string.
                takeout = getSharedPreferences("takeout", Context.MODE_PRIVATE);
                String user_id = takeout.getString("Businessinfo_userid", "");
                JSONObject receivedData = (JSONObject) args[0];
                try {
                    String id_str = receivedData.getString("id");
                    JSONObject requestData = new JSONObject();
                    requestData.put("user_id", user_id);
                    mSocket.emit("reg_shop_event" + id_str, requestData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };


        // Handles "common_by_android_refresh_Switch". Any non-empty first argument posts message 0
        // to hand, so the fetch runs on the thread that owns hand instead of inside the socket
        // callback. An event with no arguments makes args[0] throw.
        onNewMessage_response = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String tranId = args[0].toString();
                if ((!TextUtils.isEmpty(tranId))) {
                    Message message = Message.obtain();
                    message.what = 0;
                    hand.sendMessage(message);
                }
            }
        };
        // Only registers listeners and starts connecting; the connect listener uses
        // mCompositeSubscription and imp, which are assigned further down in this method.
        createSocket();


        // Holds the saved Bluetooth device that all three print triggers read.
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);


        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);


        if (recevier == null) {
            recevier = new NetWorkChangeReciver();
        }

        registerReceiver(recevier, intentFilter);


        // Each of these three objects is shared by every trigger of the fetch-and-print path and
        // is created only while still null.
        if (mCompositeSubscription == null) {
            synchronized (this) {
                mCompositeSubscription = new CompositeSubscription();
            }
        }
        if (imp == null) {
            imp = new TakeOutModelImp();
        }

        if (shangMiPrinter == null) {
            shangMiPrinter = new ShangMiPrinter(this);
        }
        Intent intent = getIntent();
        appVersion = intent.getParcelableExtra("appVersion");


        // A missing extra gives -1, so any appVersion with a non-negative versionCode counts as
        // newer. For example, versionCode 12 against a current 11 with a download URL shows a
        // dialog, while 11 against 11 shows none.
        int currentVersionCode = intent.getIntExtra("currentVersionCode", -1);
        if (appVersion != null && appVersion.versionCode > currentVersionCode && appVersion.downloadUrl != null) {
            // initUpdateInfo must run first because update and forceUpdate read mCheckUpdateInfo.
            initUpdateInfo();
            // The choice depends only on the OS level: Android 7.0 (API 24) and newer get the
            // ForceUpdateDialog, and older releases get the UpdateDialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                forceUpdate();//強制更新
            } else {
                update();//非強制更新
            }
        }
        // The view lookup must come before initEvents and setSelect, which use the tab views;
        // setSelect(0) opens the home tab at start.
        initView();
        initEvents();
        setSelect(0);
    }


    /**
     * Created during construction on the main thread, so the no-argument constructor binds it to
     * the main looper and handleMessage runs there; only what == 0 is acted on.
     */
    Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //接收到推送消息后 需要做的操作 开启 请求接口

                SharedPreferences credential = getSharedPreferences("Credential", Context.MODE_PRIVATE);
                // 取出配置的数量
                sp = getSharedPreferences("takeout_config", Context.MODE_PRIVATE);

                // The counts are read again on each message, so changes to the print settings
                // apply to the next push without restarting the activity.
                switchState = sp.getString("takeout_switch", "switch_off");

                shop = sp.getString("shop", "1");

                kitchen = sp.getString("kitchen", "0");

                customer = sp.getString("customer", "0");

                deliveryman = sp.getString("deliveryman", "0");

                takeoutBluetooth = sp.getString("takeout_bluetooth", "");

                // Subscribes to the printable takeout orders. Errors and completion are ignored,
                // so a failed fetch prints nothing and reports nothing.
                mCompositeSubscription.add(imp.getTakeOutFoodOrderPrint()
                        .subscribe(new Subscriber<List<OrderInfo>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(List<OrderInfo> orderInfos) {
                                // A null or empty list does nothing; otherwise one notification is
                                // shown for the batch, and then each order is printed.
                                if (orderInfos != null && orderInfos.size() > 0) {

                                    NotificationUtil.showNotification(MainActivity.this);


                                    // Per order, with shop "2", kitchen "1", customer "0" and
                                    // deliveryman "0", the task prints two shop slips and then one
                                    // kitchen slip; the kinds always print in the order shop,
                                    // kitchen, customer, delivery.
                                    for (int i = 0; i < orderInfos.size(); i++) {
                                        final OrderInfo info = orderInfos.get(i);
                                        // Both branches queue the same task, and the first order
                                        // only creates the shared printer before queuing. The task
                                        // reads printer, shangMiPrinter and the count fields when
                                        // it runs, not when it is queued, so a later reload of the
                                        // settings can change the counts for orders still waiting.
                                        if (printer == null) {
                                            printer = new PrinterActivity();
                                            ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    for (int i = 0; i < Integer.parseInt(shop); i++) {
                                                        printer.printTakeout(shangMiPrinter, info);
                                                    }
                                                    for (int i = 0; i < Integer.parseInt(kitchen); i++) {
                                                        printer.printTakeoutKitchen(shangMiPrinter, info);
                                                    }
                                                    for (int i = 0; i < Integer.parseInt(customer); i++) {
                                                        printer.printTakeoutCustomer(shangMiPrinter, info);
                                                    }
                                                    for (int i = 0; i < Integer.parseInt(deliveryman); i++) {
                                                        printer.printTakeoutDelivery(shangMiPrinter, info);
                                                    }
                                                }
                                            });

                                        } else {

                                            ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {


                                                @Override
                                                public void run() {
                                                    for (int i = 0; i < Integer.parseInt(shop); i++) {
                                                        printer.printTakeout(shangMiPrinter, info);
                                                    }
                                                    for (int i = 0; i < Integer.parseInt(kitchen); i++) {
                                                        printer.printTakeoutKitchen(shangMiPrinter, info);
                                                    }
                                                    for (int i = 0; i < Integer.parseInt(customer); i++) {
                                                        printer.printTakeoutCustomer(shangMiPrinter, info);
                                                    }
                                                    for (int i = 0; i < Integer.parseInt(deliveryman); i++) {
                                                        printer.printTakeoutDelivery(shangMiPrinter, info);
                                                    }
                                                }
                                            });
                                        }

                                        // Bluetooth copies need two settings: the "switch" value
                                        // in "Credential" must contain "open", and
                                        // takeoutBluetooth must equal "takeoutBluetooth". The
                                        // built-in printer prints either way.
                                        if (credential.getString("switch", "close").contains(
                                                "open")) {
                                            if (!(TextUtils.isEmpty(takeoutBluetooth))) {
                                                if (takeoutBluetooth.equals("takeoutBluetooth")) {
                                                    // The connection callbacks are defined per order, so
                                                    // each connection prints the order captured in info.
                                                    printActivity = new BasePrintActivity() {
                                                        @Override
                                                        public void onDeviceConnected(AidlDeviceService serviceManager) {

                                                        }

                                                        @Override
                                                        public void onConnected(BluetoothSocket socket, int taskType) {
                                                            // After the Bluetooth socket connects, a pool thread
                                                            // prints the same counts of each slip kind as the
                                                            // built-in printer, then sleeps briefly after the
                                                            // last slip.
                                                            switch (taskType) {
                                                                case TASK_TYPE_PRINT:
                                                                    ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            for (int i = 0; i < Integer.parseInt(shop); i++) {
                                                                                PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_SHOP);
                                                                            }
                                                                            for (int i = 0; i < Integer.parseInt(kitchen); i++) {
                                                                                PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_KITCHEN);
                                                                            }
                                                                            for (int i = 0; i < Integer.parseInt(customer); i++) {
                                                                                PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_CUSTOMER);
                                                                            }
                                                                            for (int i = 0; i < Integer.parseInt(deliveryman); i++) {
                                                                                PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_DELIVERY);
                                                                            }
                                                                            try {
                                                                                Thread.sleep(2);
                                                                            } catch (InterruptedException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    });

                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                        }

                                                        @Override
                                                        public int getTextviewId() {
                                                            return 0;
                                                        }
                                                    };

                                                    // The device is stored as JSON under "blueDevice";
                                                    // an empty value makes Gson return null, so
                                                    // connectDevice then receives a null device.
                                                    String blueDeviceStr = preferences.getString("blueDevice", "");
                                                    Gson gson = new Gson();
                                                    BluetoothDevice device = gson.fromJson(blueDeviceStr, BluetoothDevice.class);
                                                    if (printActivity != null) {
                                                        // Printing itself happens only when onConnected
                                                        // later reports TASK_TYPE_PRINT.
                                                        printActivity.connectDevice(device, TASK_TYPE_PRINT, "printer");
                                                    } else {
                                                        App.showShortToast("蓝牙无法打印");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }));
            }
        }
    };

    /**
     * Builds the socket only when none exists yet, taking the server address from the
     * "obderen.push" system property with a built-in default, then registers listeners and
     * connects. Any exception, such as a malformed address rejected by IO.socket, is swallowed and
     * leaves mSocket as it was, which is null on the first call. A second call reuses the socket
     * but registers every listener again, so each event would then run its handler twice.
     */
    public void createSocket() {

        try {
            if (mSocket == null) {
                mSocket = IO.socket(System.getProperty("obderen.push", "http://203.0.113.1:3001"));
            }
            // Starts the same fetch-and-print path as hand's handler; unlike the refresh event,
            // this runs directly in the socket callback rather than through hand.
            mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    SharedPreferences credential = getSharedPreferences("Credential", Context.MODE_PRIVATE);
                    // 取出配置的数量
                    sp = getSharedPreferences("takeout_config", Context.MODE_PRIVATE);

                    switchState = sp.getString("takeout_switch", "switch_off");

                    shop = sp.getString("shop", "1");

                    kitchen = sp.getString("kitchen", "0");

                    customer = sp.getString("customer", "0");

                    deliveryman = sp.getString("deliveryman", "0");

                    takeoutBluetooth = sp.getString("takeout_bluetooth", "");

                    // Same fetch, per-order printing and Bluetooth rules as in hand's handler,
                    // with the counts just reloaded above.
                    mCompositeSubscription.add(imp.getTakeOutFoodOrderPrint()
                            .subscribe(new Subscriber<List<OrderInfo>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(List<OrderInfo> orderInfos) {
                                    if (orderInfos != null && orderInfos.size() > 0) {

                                        NotificationUtil.showNotification(MainActivity.this);


                                        for (int i = 0; i < orderInfos.size(); i++) {
                                            final OrderInfo info = orderInfos.get(i);
                                            if (printer == null) {
                                                printer = new PrinterActivity();
                                                ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        for (int i = 0; i < Integer.parseInt(shop); i++) {
                                                            printer.printTakeout(shangMiPrinter, info);
                                                        }
                                                        for (int i = 0; i < Integer.parseInt(kitchen); i++) {
                                                            printer.printTakeoutKitchen(shangMiPrinter, info);
                                                        }
                                                        for (int i = 0; i < Integer.parseInt(customer); i++) {
                                                            printer.printTakeoutCustomer(shangMiPrinter, info);
                                                        }
                                                        for (int i = 0; i < Integer.parseInt(deliveryman); i++) {
                                                            printer.printTakeoutDelivery(shangMiPrinter, info);
                                                        }
                                                    }
                                                });

                                            } else {
                                                ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        for (int i = 0; i < Integer.parseInt(shop); i++) {
                                                            printer.printTakeout(shangMiPrinter, info);
                                                        }
                                                        for (int i = 0; i < Integer.parseInt(kitchen); i++) {
                                                            printer.printTakeoutKitchen(shangMiPrinter, info);
                                                        }
                                                        for (int i = 0; i < Integer.parseInt(customer); i++) {
                                                            printer.printTakeoutCustomer(shangMiPrinter, info);
                                                        }
                                                        for (int i = 0; i < Integer.parseInt(deliveryman); i++) {
                                                            printer.printTakeoutDelivery(shangMiPrinter, info);
                                                        }
                                                    }
                                                });
                                            }
                                            if (credential.getString("switch", "close").contains(
                                                    "open")) {
                                                if (!(TextUtils.isEmpty(takeoutBluetooth))) {
                                                    if (takeoutBluetooth.equals("takeoutBluetooth")) {


                                                        // Same per-order Bluetooth connection and slip
                                                        // sequence as in hand's handler.
                                                        printActivity = new BasePrintActivity() {
                                                            @Override
                                                            public void onDeviceConnected(AidlDeviceService serviceManager) {

                                                            }

                                                            @Override
                                                            public void onConnected(BluetoothSocket socket, int taskType) {
                                                                switch (taskType) {
                                                                    case TASK_TYPE_PRINT:
                                                                        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                for (int i = 0; i < Integer.parseInt(shop); i++) {
                                                                                    PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_SHOP);
                                                                                }
                                                                                for (int i = 0; i < Integer.parseInt(kitchen); i++) {
                                                                                    PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_KITCHEN);
                                                                                }
                                                                                for (int i = 0; i < Integer.parseInt(customer); i++) {
                                                                                    PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_CUSTOMER);
                                                                                }
                                                                                for (int i = 0; i < Integer.parseInt(deliveryman); i++) {
                                                                                    PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_DELIVERY);
                                                                                }
                                                                                try {
                                                                                    Thread.sleep(2);
                                                                                } catch (InterruptedException e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                        });


                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                            }

                                                            @Override
                                                            public int getTextviewId() {
                                                                return 0;
                                                            }
                                                        };
                                                        String blueDeviceStr = preferences.getString("blueDevice", "");
                                                        Gson gson = new Gson();
                                                        BluetoothDevice device = gson.fromJson(blueDeviceStr, BluetoothDevice.class);
                                                        if (printActivity != null) {
                                                            printActivity.connectDevice(device, TASK_TYPE_PRINT, "printer");
                                                        } else {
                                                            App.showShortToast("蓝牙无法打印");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }));
                }
            });
            // Registered before connect() so that events arriving right after the connection opens
            // are not missed.
            mSocket.on("common_alluser", onNewMessage);
            mSocket.on("common_by_android_refresh_Switch", onNewMessage_response);
            mSocket.connect();
        } catch (Exception e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Emitter.Listener onReconnect = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
            }
        };
        // Adds a no-op listener on each resume, and it needs mSocket to be non-null, which holds
        // only once createSocket has succeeded in onCreate.
        mSocket.on(Socket.EVENT_RECONNECT_ATTEMPT, onReconnect);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The service field is set only after binding succeeds, so this check avoids unbinding a
        // connection that was never made.
        if (service != null) {
            unbindService(conn);
        }
        super.onDestroy();
        // Disconnecting and removing the two named listeners stops push events from reaching a
        // destroyed activity; the connect listener stays registered on the socket object.
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.off("common_alluser", onNewMessage);
            mSocket.off("common_by_android_refresh_Switch", onNewMessage_response);
        }
        if (recevier != null) {
            unregisterReceiver(recevier);
        }
    }

    /**
     * Kept as fields so onDestroy can remove exactly these instances by reference; onCreate
     * assigns them before createSocket registers them.
     */
    private Emitter.Listener onNewMessage;
    private Emitter.Listener onNewMessage_response;

    /**
     * Routes all four tab containers to onClick.
     */
    private void initEvents() {
        mTabHomePage.setOnClickListener(this);
        mTabMessage.setOnClickListener(this);
        mTabFind.setOnClickListener(this);
        mTabMy.setOnClickListener(this);

    }

    /**
     * The casts assume these view types in activity_main; a different view type fails here at
     * start-up.
     */
    private void initView() {
        mTabHomePage = (RelativeLayout) findViewById(R.id.rl_home_page);
        mTabMessage = (RelativeLayout) findViewById(R.id.rl_message);
        mTabFind = (RelativeLayout) findViewById(R.id.rl_find);
        mTabMy = (RelativeLayout) findViewById(R.id.rl_my);


        mHomePage = (TextView) findViewById(R.id.tv_home_page);
        mMessage = (TextView) findViewById(R.id.tv_message);
        mFind = (TextView) findViewById(R.id.tv_find);
        mMy = (TextView) findViewById(R.id.tv_my);

        mImgHomePage = (ImageView) findViewById(R.id.iv_home_page);
        mImgMessage = (ImageView) findViewById(R.id.iv_message);
        mImgFind = (ImageView) findViewById(R.id.iv_find);
        mImgMy = (ImageView) findViewById(R.id.iv_my);
    }

    @Override
    public void onClick(View v) {
        // Every tab is first set back to its grey default, so only the newly selected one ends up
        // highlighted.
        resetTab();
        switch (v.getId()) {
            case R.id.rl_home_page:
                setSelect(0);
                break;
            case R.id.rl_message:
                setSelect(1);
                break;
            case R.id.rl_find:
                setSelect(2);
                break;
            case R.id.rl_my:
                setSelect(3);
                break;
        }
    }


    /**
     * 恢复默认Tab状态
     */
    private void resetTab() {
        mImgHomePage.setImageResource(R.mipmap.ic_shouye);
        mImgMessage.setImageResource(R.mipmap.ic_xiaoxi);
        mImgFind.setImageResource(R.mipmap.ic_find);
        mImgMy.setImageResource(R.mipmap.ic_wode);

        mHomePage.setTextColor(getResources().getColor(R.color.color_112_112_112));
        mMessage.setTextColor(getResources().getColor(R.color.color_112_112_112));
        mFind.setTextColor(getResources().getColor(R.color.color_112_112_112));
        mMy.setTextColor(getResources().getColor(R.color.color_112_112_112));
    }


    /**
     * Shows tab index 0 to 3 by replacing the single fragment container with a new fragment and
     * highlighting its label and icon; any other index commits an empty transaction and highlights
     * nothing. A new fragment is created on each call, so only the home tab keeps its state,
     * through homeFragmentState.
     */
    public void setSelect(int index) {
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();

        switch (index) {
            case 0:
                HomePageFragment home = new HomePageFragment();
                if (homeFragmentState != null) {
                    home.setArguments(homeFragmentState);
                }
                transaction.replace(R.id.fragment, home, "HOME");
                mHomePage.setTextColor(getResources().getColor(R.color.color_49_193_123));
                mImgHomePage.setImageResource(R.mipmap.ic_shouyedianjihou);
                break;
            case 1:
                TakeOutFragment msg = new TakeOutFragment();
                // The home fragment's state is saved before it is replaced. The tag lookup is null
                // when the home tab is not the one shown, which keeps the last saved state.
                if (fm.findFragmentByTag("HOME") != null && fm.findFragmentByTag("HOME") instanceof HomePageFragment) {
                    homeFragmentState = ((HomePageFragment) fm.findFragmentByTag("HOME")).getState();
                }
                transaction.replace(R.id.fragment, msg, "MESSAGE");
                mMessage.setTextColor(getResources().getColor(R.color.color_49_193_123));
                mImgMessage.setImageResource(R.mipmap.ic_xiaoxi_selected);
                break;
            case 2:
                DiscoverFragment find = new DiscoverFragment();
                if (fm.findFragmentByTag("HOME") != null && fm.findFragmentByTag("HOME") instanceof HomePageFragment) {
                    homeFragmentState = ((HomePageFragment) fm.findFragmentByTag("HOME")).getState();
                }
                transaction.replace(R.id.fragment, find, "DISCOVER");
                mFind.setTextColor(getResources().getColor(R.color.color_49_193_123));
                mImgFind.setImageResource(R.mipmap.ic_find_selected);
                break;
            case 3:
                MyFragment my = new MyFragment();
                if (fm.findFragmentByTag("HOME") != null && fm.findFragmentByTag("HOME") instanceof HomePageFragment) {
                    homeFragmentState = ((HomePageFragment) fm.findFragmentByTag("HOME")).getState();
                }
                transaction.replace(R.id.fragment, my, "MY");
                mMy.setTextColor(getResources().getColor(R.color.color_49_193_123));
                mImgMy.setImageResource(R.mipmap.ic_wode_selected);
                break;

        }
        // commit throws IllegalStateException once the activity has saved its state; the tab
        // switch is then dropped and only logged.
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断更新
     *
     * @param currentVersionCode
     * @param appVersion
     */
    private void isUpdate(int currentVersionCode, final AppVersion appVersion) {
        // A must-update version opens the dialog even when its versionCode is not newer; otherwise
        // only a strictly higher versionCode opens the optional one. For example, isMust false
        // with 5 against 5 shows nothing.
        if (appVersion != null) {
            //更新
            if (appVersion.isMust != null && appVersion.isMust) {
                showUpdateDialog(appVersion.isMust, appVersion);
            } else if (appVersion.versionCode > currentVersionCode) {
                showUpdateDialog(false, appVersion);
            }
        }
    }


    /**
     * 更新
     *
     * @param appVersion
     */
    private void showUpdateDialog(boolean isMust, final AppVersion appVersion) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);

        final AlertDialog dialog = builder.create();
        builder.setTitle("新版本：" + appVersion.versionName);
        builder.setMessage(appVersion.remark);
        // The confirm button opens a browser chooser on downloadUrl and also binds
        // DownloadService, which starts its own download of the same URL once bound.
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Uri uri = Uri.parse(appVersion.downloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(Intent.createChooser(intent, "请选择浏览器"));
                bindDownloadService();
            }
        });
        // An optional update gets a decline button. A must-update dialog has none and is made
        // non-cancelable, so back presses and outside taps do not close it.
        if (!isMust) {
            builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setCancelable(false);
        }
        builder.show();
    }

    /**
     * Binding callback: it calls onStartCommand directly with this activity's intent, then starts
     * the download when appVersion still has a URL.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = ((DownloadService.DownloadBinder) iBinder).getService();
            service.onStartCommand(getIntent(), 0, 0);
            if (service != null && appVersion != null && appVersion.downloadUrl != null) {
                service.startDownload(appVersion.downloadUrl);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the binder arrives in
     * conn.onServiceConnected.
     */
    private void bindDownloadService() {
        downloadIntent = new Intent(this, DownloadService.class);
        bindService(downloadIntent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 填充更新实体类
     */
    private void initUpdateInfo() {
        // Requires appVersion to be non-null, which onCreate checks before calling. The force flag
        // set here is overwritten by update or forceUpdate.
        mCheckUpdateInfo = new CheckUpdateInfo();
        mCheckUpdateInfo
                .setAppName("德客更新：")
                .setIsForceUpdate(1)
                .setNewAppUrl(appVersion.downloadUrl)
                .setNewAppVersionCode(appVersion.versionCode)
                .setNewAppVersionName(appVersion.versionName)
                .setNewAppUpdateDesc(appVersion.remark);
    }

    /**
     * 非强制更新
     */
    private void update() {
        // Flag 1 marks the optional path, so the check that follows always passes; the APK is
        // saved as "decerp.apk" in a "deke" folder on external storage.
        mCheckUpdateInfo.setIsForceUpdate(1);
        if (mCheckUpdateInfo.getIsForceUpdate() == 1) { //非强制更新
            mUpdateDialog = new UpdateDialog(this);
            mUpdateDialog.setDownloadUrl(mCheckUpdateInfo.getNewAppUrl())//新版本文件的下载地址
                    .setTitle(mCheckUpdateInfo.getAppName())//更新弹窗的标题
                    .setVersionName(mCheckUpdateInfo.getNewAppVersionName())//新版本的版本名字
                    .setUpdateDesc(mCheckUpdateInfo.getNewAppUpdateDesc())//更新的说明
                    .setFileName("decerp.apk")//下载文件的文件名
                    .setFilePath(Environment.getExternalStorageDirectory().getPath() + "/deke")//下载文件的存放路径
                    .setShowProgress(true)//显示下载的进度
                    .setIconResId(R.mipmap.ic_launcher)//下载弹窗的logo图片
                    .setAppName(mCheckUpdateInfo.getAppName())//下载弹窗的app名字
                    .show();//展示dialog
        }
    }

    /**
     * 强制更新
     */
    private void forceUpdate() {
        // Flag 0 marks the forced path and uses the same file name and folder, but this dialog is
        // given no progress, icon or app-name settings.
        mCheckUpdateInfo.setIsForceUpdate(0);
        if (mCheckUpdateInfo.getIsForceUpdate() == 0) {//强制更新
            mForceUpdateDialog = new ForceUpdateDialog(this);
            mForceUpdateDialog
                    .setDownloadUrl(mCheckUpdateInfo.getNewAppUrl())//新版本文件的下载地址
                    .setTitle(mCheckUpdateInfo.getAppName())//更新弹窗的标题
                    .setVersionName(mCheckUpdateInfo.getNewAppVersionName())//新版本的版本名字
                    .setUpdateDesc(mCheckUpdateInfo.getNewAppUpdateDesc())//更新的说明
                    .setFileName("decerp.apk")//下载文件的文件名
                    .setFilePath(Environment.getExternalStorageDirectory().getPath() + "/deke")//下载文件的存放路径
                    .show();//展示dialog
        }
    }

    /**
     * 接收权限授权结果，根据requestCode判断是非强制更新，requestCode=0是非强制更新授权，requestCode=1是强制更新授权
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first permission and its result are checked, so empty arrays from an
        // interrupted request make the indexing throw. A grant with any request code other than 0
        // or 1 does nothing, and a denial only shows a toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            if (requestCode == 0) {
                mUpdateDialog.download();
            } else if (requestCode == 1) {
                mForceUpdateDialog.download();
            }
        } else {
            App.showShortToast("下载失败");
        }
    }

    // ping 网络操作
    public static final boolean ping() {

        // Blocks for the whole run of an external ping, so it must be called off the main thread.
        // It sends three packets with a 100-second deadline and returns true only when the process
        // exits with status 0. Any other status, an IOException or an interrupt returns false, and
        // the outcome is only logged.
        String result = null;
        try {
            String ip = "www.baidu.com";// ping 的地址
            Process p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping网址3次
            // 读取ping的内容
            InputStream input = p.getInputStream();
            // The output is read to the end before waitFor, so the process cannot stall on a full
            // output buffer while this thread waits for it.
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            Log.d("------ping-----", "result content : " + stringBuffer.toString());
            // ping的状态
            int status = p.waitFor();
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            Log.d("----result---", "result = " + result);
        }
        return false;
    }


    /**
     * An inner, non-static receiver, so it can reach the activity's preferences, fields and system
     * services. When the active network is available and isNet records an earlier loss, it runs
     * the same fetch-and-print path as the socket triggers and clears the flag; a broadcast with
     * no usable network only sets the flag.
     */
    public class NetWorkChangeReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // 判断网络连接
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which counts as a loss
            // here.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isAvailable()) {
                if (isNet) {

                    SharedPreferences credential = getSharedPreferences("Credential", Context.MODE_PRIVATE);
                    // 取出配置的数量
                    sp = getSharedPreferences("takeout_config", Context.MODE_PRIVATE);

                    switchState = sp.getString("takeout_switch", "switch_off");

                    shop = sp.getString("shop", "1");

                    kitchen = sp.getString("kitchen", "0");

                    customer = sp.getString("customer", "0");

                    deliveryman = sp.getString("deliveryman", "0");

                    takeoutBluetooth = sp.getString("takeout_bluetooth", "");

                    // Same fetch, per-order printing and Bluetooth rules as in hand's handler, run
                    // here when connectivity returns.
                    mCompositeSubscription.add(imp.getTakeOutFoodOrderPrint()
                            .subscribe(new Subscriber<List<OrderInfo>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(List<OrderInfo> orderInfos) {
                                    if (orderInfos != null && orderInfos.size() > 0) {

                                        NotificationUtil.showNotification(MainActivity.this);


                                        for (int i = 0; i < orderInfos.size(); i++) {
                                            final OrderInfo info = orderInfos.get(i);
                                            if (printer == null) {
                                                printer = new PrinterActivity();
                                                ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        for (int i = 0; i < Integer.parseInt(shop); i++) {
                                                            printer.printTakeout(shangMiPrinter, info);
                                                        }
                                                        for (int i = 0; i < Integer.parseInt(kitchen); i++) {
                                                            printer.printTakeoutKitchen(shangMiPrinter, info);
                                                        }
                                                        for (int i = 0; i < Integer.parseInt(customer); i++) {
                                                            printer.printTakeoutCustomer(shangMiPrinter, info);
                                                        }
                                                        for (int i = 0; i < Integer.parseInt(deliveryman); i++) {
                                                            printer.printTakeoutDelivery(shangMiPrinter, info);
                                                        }
                                                    }
                                                });

                                            } else {
                                                ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        for (int i = 0; i < Integer.parseInt(shop); i++) {
                                                            printer.printTakeout(shangMiPrinter, info);
                                                        }
                                                        for (int i = 0; i < Integer.parseInt(kitchen); i++) {
                                                            printer.printTakeoutKitchen(shangMiPrinter, info);
                                                        }
                                                        for (int i = 0; i < Integer.parseInt(customer); i++) {
                                                            printer.printTakeoutCustomer(shangMiPrinter, info);
                                                        }
                                                        for (int i = 0; i < Integer.parseInt(deliveryman); i++) {
                                                            printer.printTakeoutDelivery(shangMiPrinter, info);
                                                        }
                                                    }
                                                });
                                            }
                                            if (credential.getString("switch", "close").contains(
                                                    "open")) {
                                                if (!(TextUtils.isEmpty(takeoutBluetooth))) {
                                                    if (takeoutBluetooth.equals("takeoutBluetooth")) {
                                                        printActivity = new BasePrintActivity() {
                                                            @Override
                                                            public void onDeviceConnected(AidlDeviceService serviceManager) {

                                                            }

                                                            @Override
                                                            public void onConnected(BluetoothSocket socket, int taskType) {
                                                                switch (taskType) {
                                                                    case TASK_TYPE_PRINT:
                                                                        ThreadPoolHelp.Builder.single().builder().execute(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                for (int i = 0; i < Integer.parseInt(shop); i++) {
                                                                                    PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_SHOP);
                                                                                }
                                                                                for (int i = 0; i < Integer.parseInt(kitchen); i++) {
                                                                                    PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_KITCHEN);
                                                                                }
                                                                                for (int i = 0; i < Integer.parseInt(customer); i++) {
                                                                                    PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_CUSTOMER);
                                                                                }
                                                                                for (int i = 0; i < Integer.parseInt(deliveryman); i++) {
                                                                                    PrintUtil.printerTakeOut(socket, info, PrintUtil.TAKEOUT_DELIVERY);
                                                                                }
                                                                                try {
                                                                                    Thread.sleep(1);
                                                                                } catch (InterruptedException e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                        });
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                            }

                                                            @Override
                                                            public int getTextviewId() {
                                                                return 0;
                                                            }
                                                        };
                                                        String blueDeviceStr = preferences.getString("blueDevice", "");
                                                        Gson gson = new Gson();
                                                        BluetoothDevice device = gson.fromJson(blueDeviceStr, BluetoothDevice.class);
                                                        if (printActivity != null) {
                                                            printActivity.connectDevice(device, TASK_TYPE_PRINT, "printer");
                                                        } else {
                                                            App.showShortToast("蓝牙无法打印");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }));
                    // Cleared once the fetch has been subscribed, so further broadcasts while
                    // still online do not print again.
                    isNet = false;
                }

            } else {
                isNet = true;
            }
        }
    }

    /**
     * Finds the name of the process with the given pid among the running app processes. It returns
     * null when the system gives no list or no entry matches.
     */
    static class OsUtil {

        /**
         * 获取进程名称
         *
         * @param cxt
         * @return
         */
        public static String getProcessName(Context cxt, int pid) {
            ActivityManager am = ((ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
            return null;
        }
    }

    /** Hands the answer of a screen that the My tab opened (the shop detail editor) to the tab. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replacing fragments leaves only the current tab in the container, so this lookup is null
        // unless the My tab is shown, and the result is then not forwarded.
        android.support.v4.app.Fragment my = getSupportFragmentManager().findFragmentByTag("MY");
        if (my != null) {
            my.onActivityResult(requestCode, resultCode, data);
        }
    }
}
