/*
 * Holds the printer choices in three working fields read from the credential-named preferences.
 * Each click on an option changes one field, and showChoices redraws the labels, colours and
 * type-specific rows from those fields. Nothing is written until save, which stores the fields
 * with the copies count and the take-out check box and then closes; the test print uses the
 * unsaved choices. Choosing the Bluetooth type starts Bluetooth once per screen, through the
 * permission request or the enable-Bluetooth result, before BluetoothPrinter lists devices.
 * onDestroy releases the helpers' receiver and service.
 */
package com.obderen.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.Credential;
import com.obderen.R;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bluetoothprint.ListViewForScrollView;
import com.obderen.cookprinter.PrinterTextHelps;
import com.obderen.mvp.Impl.BluetoothPrinter;
import com.obderen.mvp.Impl.BluetoothService;
import com.obderen.mvp.Impl.ShangMiPrinter;

import rx.Subscriber;

/**
 * Print settings (打印设置), opened from the "我的" tab: printing on or off, the printer type
 * (the terminal's built-in printer, a Bluetooth printer, a network printer and its IP address),
 * the paper width, the number of copies of each receipt, whether take-out tickets also go to the
 * Bluetooth printer, and the Bluetooth printer itself (search, pair, connect), with a test print.
 * "保存" keeps them where the printing code reads them: "Credential" printer / switch /
 * ip_address / print_size / printaccount, "takeout_config" takeout_bluetooth; the Bluetooth
 * printer is kept in "config" blueDevice as soon as it is connected.
 */
public class BluePrintActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stored under takeout_config takeout_bluetooth when the box is checked and an empty string
     * otherwise; on load the box is checked only on an exact match with this value.
     */
    public static final String TAKEOUT_BLUETOOTH = "takeoutBluetooth";
    /**
     * Both the spinner's entries and the stored printaccount values: position i saves COPIES[i],
     * so position 2 saves "3".
     */
    private static final String[] COPIES = {"1", "2", "3", "4", "5"};
    /**
     * Matched in onRequestPermissionsResult to tell this screen's Bluetooth request from any
     * other.
     */
    private static final int REQUEST_PERMISSIONS = 21;

    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.bt_printer_test)
    Button mPrinter;
    @BindView(R.id.bt_confirm)
    Button mConfirm;
    @BindView(R.id.sp_grade)
    Spinner spinner;
    @BindView(R.id.bt_search_bt)
    Button mSearchBt;
    @BindView(R.id.tv_shangmi)
    TextView mShangMiPrinter;
    @BindView(R.id.tv_bluetooth)
    TextView mBluetoothPrinter;
    @BindView(R.id.et_internet)
    EditText mEtIntnet;
    @BindView(R.id.tv_internet)
    TextView mIntnetPrinter;
    @BindView(R.id.tv_on)
    TextView mOpenPrinter;
    @BindView(R.id.tv_off)
    TextView mClosePrinter;
    @BindView(R.id.bondDevices)
    ListViewForScrollView mBondedDevices;
    @BindView(R.id.tv_connected_device)
    TextView mConnectedDevice;
    @BindView(R.id.tv_select_type_of_printer)
    TextView mSelectPrint;
    @BindView(R.id.rl_type_of_printer)
    RelativeLayout mTypePrint;
    @BindView(R.id.rl_size_of_printer)
    RelativeLayout mSize;
    @BindView(R.id.tv_select_size_of_printer)
    TextView mSizePrint;
    @BindView(R.id.tv_paired_device)
    TextView mPairedDevice;
    @BindView(R.id.back_1)
    View mBack1;
    @BindView(R.id.back)
    View mBack;
    @BindView(R.id.line)
    View mLine;
    @BindView(R.id.tv_58mm)
    TextView mSize58;
    @BindView(R.id.tv_80mm)
    TextView mSize80;
    @BindView(R.id.rl_printer_account)
    RelativeLayout mPrintAccount;
    @BindView(R.id.rl_intnet_printer)
    RelativeLayout mIntnetPrint;

    private View mTypeChooser;
    private View mSizeChooser;
    /**
     * Visible only while the Bluetooth type is chosen.
     */
    private View mBluetoothPart;
    private CheckBox mTakeoutBluetooth;

    /**
     * The file the printing code reads printer, switch, ip_address, print_size and printaccount
     * from.
     */
    private SharedPreferences sp;
    /**
     * Passed to BluetoothPrinter, which keeps the connected device there under blueDevice.
     */
    private SharedPreferences config;
    private SharedPreferences takeoutConfig;
    private BluetoothPrinter bluetoothPrinter;
    private ShangMiPrinter shangMiPrinter;
    private BusinessInfo businessInfo;
    /**
     * Set on the first startBluetooth, so later redraws neither ask for permission again nor
     * re-run initView.
     */
    private boolean bluetoothStarted;

    /**
     * Working copies of the saved choices; clicks change only these, and save writes them.
     */
    private String printerType;
    private String printSwitch;
    private String printSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_print);
        sp = getApplication().getSharedPreferences(Credential.sharedInstance().getPrefsName(), MODE_PRIVATE);
        config = getSharedPreferences("config", MODE_PRIVATE);
        takeoutConfig = getSharedPreferences("takeout_config", MODE_PRIVATE);
        mTypeChooser = findViewById(R.id.ll_type_of_printer);
        mSizeChooser = findViewById(R.id.ll_size_of_printer);
        mBluetoothPart = findViewById(R.id.ll_bluetooth);
        mTakeoutBluetooth = (CheckBox) findViewById(R.id.cb_takeout_bluetooth);

        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The defaults are the ones the checkout screens use when nothing is saved.
        printerType = sp.getString("printer", PrinterActivity.TYPE_SHANGMI);
        printSwitch = sp.getString("switch", "open");
        printSize = sp.getString("print_size", "size_58");
        mEtIntnet.setText(sp.getString("ip_address", ""));
        mTakeoutBluetooth.setChecked(TAKEOUT_BLUETOOTH.equals(takeoutConfig.getString("takeout_bluetooth", "")));
        ArrayAdapter<String> copies = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, COPIES);
        copies.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(copies);
        int copy = 0;
        for (int i = 0; i < COPIES.length; i++) {
            // The saved count is looked up in COPIES; a value with no match, such as "7", leaves
            // index 0, so "1" is shown.
            if (COPIES[i].equals(sp.getString("printaccount", "1"))) {
                copy = i;
            }
        }
        spinner.setSelection(copy);

        // BluetoothPrinter fills the connected, paired and unpaired views itself and receives this
        // activity and config for its callbacks and for storing the device.
        bluetoothPrinter = new BluetoothPrinter(this, mConnectedDevice, (TextView) findViewById(R.id.tv_unpaired_device),
                (ListView) findViewById(R.id.unbondDevices), mBondedDevices, mSearchBt, this, config);
        // The search button goes to bluetoothPrinter, not to this class's onClick, which is why it
        // is left out of the loop below.
        mSearchBt.setOnClickListener(bluetoothPrinter);
        shangMiPrinter = new ShangMiPrinter(this);

        for (View v : new View[]{mOpenPrinter, mClosePrinter, mTypePrint, mShangMiPrinter, mBluetoothPrinter,
                mIntnetPrinter, mSize, mSize58, mSize80, mPrinter, mConfirm}) {
            v.setOnClickListener(this);
        }
        // Draws the loaded choices; when the saved type is Bluetooth, this already starts
        // Bluetooth.
        showChoices();
        // businessInfo stays null until cachedInfo emits, and errors are ignored, so a test print
        // can run with a null businessInfo.
        loadBusinessInfo();
    }

    private void loadBusinessInfo() {
        getCompositeSubscription().add(Credential.sharedInstance().cachedInfo().subscribe(new Subscriber<BusinessInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BusinessInfo info) {
                businessInfo = info;
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Cases that change a choice break to showChoices; the dropdown toggles, the test print
        // and save return without a redraw.
        switch (v.getId()) {
            case R.id.tv_on:
                printSwitch = "open";
                break;
            case R.id.tv_off:
                printSwitch = "close";
                break;
            case R.id.rl_type_of_printer:
                // Opens or closes the type list; the three type rows below close it again after a
                // pick.
                mTypeChooser.setVisibility(mTypeChooser.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            case R.id.tv_shangmi:
                printerType = PrinterActivity.TYPE_SHANGMI;
                mTypeChooser.setVisibility(View.GONE);
                break;
            case R.id.tv_bluetooth:
                printerType = PrinterActivity.TYPE_BLUETOOTH;
                mTypeChooser.setVisibility(View.GONE);
                break;
            case R.id.tv_internet:
                // A bare string, not a PrinterActivity constant; showChoices, testPrint and save
                // compare against the same literal.
                printerType = "internet";
                mTypeChooser.setVisibility(View.GONE);
                break;
            case R.id.rl_size_of_printer:
                mSizeChooser.setVisibility(mSizeChooser.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            case R.id.tv_58mm:
                printSize = "size_58";
                mSizeChooser.setVisibility(View.GONE);
                break;
            case R.id.tv_80mm:
                printSize = "size_80";
                mSizeChooser.setVisibility(View.GONE);
                break;
            case R.id.bt_printer_test:
                testPrint();
                return;
            case R.id.bt_confirm:
                save();
                return;
            default:
                return;
        }
        showChoices();
    }

    /** Shows the choices made, and the rows that belong to the printer type. */
    private void showChoices() {
        // The selected option of the on/off pair gets the first colour and the other gets the
        // second.
        int on = getResources().getColor(R.color.color_49_193_123);
        int off = getResources().getColor(R.color.print_text);
        mOpenPrinter.setTextColor("open".equals(printSwitch) ? on : off);
        mClosePrinter.setTextColor("open".equals(printSwitch) ? off : on);
        // Any type other than Bluetooth or "internet", including an unknown saved value, is shown
        // as the built-in printer.
        if (PrinterActivity.TYPE_BLUETOOTH.equals(printerType)) {
            mSelectPrint.setText(mBluetoothPrinter.getText());
        } else if ("internet".equals(printerType)) {
            mSelectPrint.setText(mIntnetPrinter.getText());
        } else {
            mSelectPrint.setText(mShangMiPrinter.getText());
        }
        // Anything but size_80 is shown as 58 mm.
        mSizePrint.setText("size_80".equals(printSize) ? mSize80.getText() : mSize58.getText());
        mIntnetPrint.setVisibility("internet".equals(printerType) ? View.VISIBLE : View.GONE);
        boolean bluetooth = PrinterActivity.TYPE_BLUETOOTH.equals(printerType);
        mBluetoothPart.setVisibility(bluetooth ? View.VISIBLE : View.GONE);
        // Called on every redraw while Bluetooth is chosen; the bluetoothStarted guard makes only
        // the first call do work.
        if (bluetooth) {
            startBluetooth();
        }
    }

    /**
     * Once the Bluetooth printer is chosen: the permission a search needs (location for this
     * app's target SDK, the Bluetooth ones from target 31 on), Bluetooth on, the paired devices.
     */
    private void startBluetooth() {
        if (bluetoothStarted) {
            return;
        }
        bluetoothStarted = true;
        // The permission set depends on the app's targetSdkVersion, not on the device's version;
        // the newer names are given as plain strings.
        String[] needed = getApplicationInfo().targetSdkVersion >= 31
                ? new String[]{"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"}
                : new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        // Only the first permission of the set is checked. Below API 23 permissions are granted at
        // install, so the code goes straight to initView.
        if (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(this, needed[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, needed, REQUEST_PERMISSIONS);
            // initView then runs from onRequestPermissionsResult once the user answers.
            return;
        }
        bluetoothPrinter.initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // A refusal or a cancelled dialog (empty results) only shows the toast; initView runs
            // in both cases.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                App.showShortToast("未授予权限，无法搜索蓝牙设备");
            }
            bluetoothPrinter.initView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the enable-Bluetooth request, devices are listed only if getBluetoothState now
        // reports true.
        if (requestCode == BluetoothService.REQUEST_ENABLE_BT && bluetoothPrinter.getBluetoothState()) {
            bluetoothPrinter.initView();
        }
    }

    /** Prints the current receipt of Bill on the printer chosen on this screen. */
    private void testPrint() {
        String ip = mEtIntnet.getText().toString().trim();
        if ("internet".equals(printerType)) {
            if (TextUtils.isEmpty(ip)) {
                App.showShortToast("请输入打印机IP地址");
            } else {
                // The network printer is addressed by the typed, unsaved IP on port 9100.
                new PrinterTextHelps().printerSingle(this, businessInfo, ip, 9100);
            }
            return;
        }
        try {
            // The other types go to printTicket2 with both printer helpers, and printerType
            // selects which one prints.
            new PrinterActivity(null, null, null, null).printTicket2(this, businessInfo, shangMiPrinter,
                    bluetoothPrinter, printerType);
        } catch (RuntimeException e) {
            // PrinterActivity has shown why.
        }
    }

    private void save() {
        String ip = mEtIntnet.getText().toString().trim();
        // Only the network type needs an IP; for the other types the field is saved as it stands,
        // possibly empty.
        if ("internet".equals(printerType) && TextUtils.isEmpty(ip)) {
            App.showShortToast("请输入打印机IP地址");
            return;
        }
        sp.edit().putString("printer", printerType)
                .putString("switch", printSwitch)
                .putString("ip_address", ip)
                .putString("print_size", printSize)
                .putString("printaccount", COPIES[spinner.getSelectedItemPosition()])
                .apply();
        // apply writes in the background, so finish right after it does not wait for the disk.
        takeoutConfig.edit().putString("takeout_bluetooth", mTakeoutBluetooth.isChecked() ? TAKEOUT_BLUETOOTH : "").apply();
        App.showShortToast("保存成功");
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the broadcast receiver of BluetoothPrinter and the service ShangMiPrinter
        // bound, both created in onCreate.
        bluetoothPrinter.unregisterReceiver();
        shangMiPrinter.unbindService();
        super.onDestroy();
    }
}
