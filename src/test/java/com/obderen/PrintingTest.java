package com.obderen;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.jl.Ddi;
import com.obderen.activity.BluePrintActivity;
import com.obderen.activity.LakalaPrintActivity;
import com.obderen.activity.PrinterActivity;
import com.obderen.bean.Bill;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.recharge.SaleProductInfo;
import com.obderen.bean.takeout.OrderInfo;
import com.obderen.bluetoothprint.BasePrintActivity;
import com.obderen.bluetoothprint.PrintUtil;
import com.obderen.cookprinter.PrinterTextHelps;
import com.obderen.mvp.Impl.PrintDataService;
import com.obderen.mvp.Impl.ShangMiPrinter;
import com.obderen.stub.StubData;
import com.obderen.utils.BytesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import woyou.aidlservice.jiuiv5.WoyouPrinterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7 "Receipts and printers": settings, receipts, reprint, take-out tickets, Bluetooth. */
public class PrintingTest extends StubTestBase {

    static final String MAC = "00:11:22:33:44:55";

    Application app;
    BluetoothAdapter adapter;
    PipedInputStream bluetoothPrinter;
    final ByteArrayOutputStream bluetoothPaper = new ByteArrayOutputStream();

    @Before
    public void printers() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN",
                "android.permission.ACCESS_COARSE_LOCATION");
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        PrintDataService.disconnect();
        WoyouPrinterStandIn.clear();
        Ddi.clear();
        com.lkl.cloudpos.aidl.printer.PrinterStandIn.clear();
        com.nld.cloudpos.aidl.printer.PrinterStandIn.clear();
        // What the Bluetooth printer (Robolectric's socket) receives goes into a pipe the test reads.
        BluetoothSocket socket = adapter.getRemoteDevice(MAC).createRfcommSocketToServiceRecord(PrintDataService.SPP_UUID);
        bluetoothPrinter = new PipedInputStream(1 << 20);
        shadowOf(socket).setOutputStream(new PipedOutputStream(bluetoothPrinter));
        Intent woyou = new Intent().setPackage("woyou.aidlservice.jiuiv5").setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(woyou,
                new ComponentName("woyou.aidlservice.jiuiv5", "PrinterService"), new WoyouPrinterStandIn());
    }

    String bluetoothPaper() throws Exception {
        while (bluetoothPrinter.available() > 0) {
            bluetoothPaper.write(bluetoothPrinter.read());
        }
        return new String(bluetoothPaper.toByteArray(), BytesUtil.GBK);
    }

    /** The shop's info as the app loads it (logged in against the stub). */
    BusinessInfo shop() throws Exception {
        Credential.sharedInstance().tryLogin(StubData.SHOP_MOBILE, StubData.SHOP_PASSWORD, "waimai").subscribe();
        AtomicReference<BusinessInfo> info = new AtomicReference<>();
        Credential.sharedInstance().cachedInfo().subscribe(info::set, e -> { });
        waitFor(() -> info.get() != null);
        return info.get();
    }

    /** A member's sale in Bill as the checkout leaves it: 2 × 可乐 at 3.5, paid by stored-value card. */
    static void memberSale() {
        Bill bill = Bill.sharedInstance();
        ProductInfo cola = new ProductInfo();
        cola.sv_p_name = "可乐";
        cola.sv_p_unitprice = 3.5f;
        bill.getProductMap().put("1p1", cola);
        bill.getCountsMap().put("1p1", 2);
        bill.setSumCounts(2);
        bill.setSumPrice(7f);
        bill.setOrder_receivable(7f);
        bill.setMemberName("张三");
        bill.setMrCardno("1001");
        bill.setMemberStoredalueV("100");
        bill.setPaymentMethod("储值卡");
        bill.setOrderTime("2024-05-01 10:00:00");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    BluetoothDevice savedPrinter() {
        String json = app.getSharedPreferences("config", 0).getString("blueDevice", null);
        return new Gson().fromJson(json, BluetoothDevice.class);
    }

    /** How the selling screens and the take-out auto-print print over Bluetooth: a BasePrintActivity made with new. */
    static void printOverBluetooth(BluetoothDevice device, PrintJob job) {
        new BasePrintActivity() {
            @Override
            public void onConnected(BluetoothSocket socket, int taskType) {
                job.print(socket);
            }

            @Override
            public int getTextviewId() {
                return 0;
            }

            @Override
            public void onDeviceConnected(com.lkl.cloudpos.aidl.AidlDeviceService serviceManager) {
            }
        }.connectDevice(device, 2, "printer");
    }

    interface PrintJob {
        void print(BluetoothSocket socket);
    }

    void bindService(String action, IBinder binder) throws Exception {
        ComponentName service = new ComponentName("com.terminal", "DeviceService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setComponent(service), service, binder);
    }

    @Test
    public void printSettingsAreSavedWhereThePrintingCodeReadsThem() throws Exception {
        BluetoothDevice paired = adapter.getRemoteDevice(MAC);
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
        BluePrintActivity screen = Robolectric.setupActivity(BluePrintActivity.class);
        screen.findViewById(R.id.rl_type_of_printer).performClick();
        screen.findViewById(R.id.tv_bluetooth).performClick();
        ListView bonded = screen.findViewById(R.id.bondDevices);
        assertEquals(1, bonded.getAdapter().getCount());
        bonded.performItemClick(null, 0, 0);
        waitFor(() -> savedPrinter() != null);
        ((Spinner) screen.findViewById(R.id.sp_grade)).setSelection(1);
        ((CheckBox) screen.findViewById(R.id.cb_takeout_bluetooth)).setChecked(true);
        screen.findViewById(R.id.tv_on).performClick();
        screen.findViewById(R.id.bt_confirm).performClick();

        assertTrue(screen.isFinishing());
        SharedPreferences credential = app.getSharedPreferences("Credential", 0);
        assertEquals("bluetooth", credential.getString("printer", null));
        assertEquals("open", credential.getString("switch", null));
        assertEquals("2", credential.getString("printaccount", null));
        assertEquals("takeoutBluetooth", app.getSharedPreferences("takeout_config", 0).getString("takeout_bluetooth", null));
        assertEquals(MAC, savedPrinter().getAddress());
    }

    @Test
    public void bluetoothSearchPairConnectAndTestPrint() throws Exception {
        BluePrintActivity screen = Robolectric.setupActivity(BluePrintActivity.class);
        screen.findViewById(R.id.tv_bluetooth).performClick();
        screen.findViewById(R.id.bt_search_bt).performClick();
        assertTrue(adapter.isDiscovering());

        BluetoothDevice found = adapter.getRemoteDevice(MAC);
        shadowOf(found).setName("XP-58");
        shadowOf(found).setCreatedBond(true);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        idle();
        ListView unpaired = screen.findViewById(R.id.unbondDevices);
        assertEquals(1, unpaired.getAdapter().getCount());
        unpaired.performItemClick(null, 0, 0);
        shadowOf(found).setBondState(BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        idle();
        assertEquals(0, unpaired.getAdapter().getCount());
        ((ListView) screen.findViewById(R.id.bondDevices)).performItemClick(null, 0, 0);
        waitFor(PrintDataService::isConnected);

        memberSale();
        screen.findViewById(R.id.bt_printer_test).performClick();
        waitFor(() -> bluetoothPaper().contains("谢谢惠顾"));
        String paper = bluetoothPaper();
        // the table rows and lines come from BytesUtil's statements, written to the printer
        assertTrue(paper, paper.contains("商品名称      单价   数量   金额\n"));
        assertTrue(paper, paper.contains("可乐         ￥3.5      2  ￥7.0\n"));
        assertTrue(paper, paper.contains("客户名称：张三\n") && paper.contains("--------------------------------"));
        assertTrue(paper.startsWith("\u001b@"));
    }

    @Test
    public void checkoutReceiptOnTheTerminalPrinters() throws Exception {
        BusinessInfo shop = shop();
        memberSale();
        Activity settlement = Robolectric.setupActivity(Activity.class);
        ShangMiPrinter sunmi = new ShangMiPrinter(app);
        idle();
        new PrinterActivity(null, settlement, null, null).printTicket2(settlement, shop, sunmi, null, "shangMi");
        waitFor(() -> WoyouPrinterStandIn.text().contains("谢谢惠顾"));
        String sunmiPaper = WoyouPrinterStandIn.text();
        for (String line : new String[]{"示例小店", "客户名称：张三", "可乐 ￥3.5 2 ￥7.0", "金额合计：￥7.0",
                "储值金额：￥93.0", "支付方式：储值卡"}) {
            assertTrue(sunmiPaper, sunmiPaper.contains(line));
        }

        ShadowBuild.setModel("S500");   // JiuLei
        new PrinterActivity(null, settlement, null, null).printTicket2(settlement, shop, sunmi, null, "shangMi");
        waitFor(() -> new String(Ddi.printed(), BytesUtil.GBK).contains("谢谢惠顾"));
        assertTrue(new String(Ddi.printed(), BytesUtil.GBK).contains("储值金额：￥93.0"));

        ShadowBuild.setModel("P2");
        ShadowBuild.setManufacturer("Centerm");   // Lakala
        bindService(LakalaPrintActivity.LKL_SERVICE_ACTION, new com.lkl.cloudpos.aidl.DeviceServiceStandIn());
        new LakalaPrintActivity(settlement);
        idle();
        new PrinterActivity(null, settlement, null, null).printTicket2(settlement, shop, sunmi, null, "shangMi");
        assertTrue(com.lkl.cloudpos.aidl.printer.PrinterStandIn.printed().contains("CENTER|12|B|示例小店"));
        assertTrue(com.lkl.cloudpos.aidl.printer.PrinterStandIn.text().contains("支付方式：储值卡"));

        ShadowBuild.setManufacturer("newland");
        bindService(PrinterActivity.NLD_SERVICE_ACTION, new com.nld.cloudpos.aidl.DeviceServiceStandIn());
        PrinterActivity newland = new PrinterActivity(null, settlement, null, null);
        idle();
        newland.printTicket2(settlement, shop, sunmi, null, "shangMi");
        assertTrue(com.nld.cloudpos.aidl.printer.PrinterStandIn.text().contains("可乐"));
    }

    @Test
    public void checkoutReceiptOnBluetoothAndNetworkPrinters() throws Exception {
        BusinessInfo shop = shop();
        memberSale();
        printOverBluetooth(adapter.getRemoteDevice(MAC), socket -> PrintUtil.printAccount(socket, shop));
        waitFor(() -> bluetoothPaper().contains("谢谢惠顾"));
        String paper = bluetoothPaper();
        assertTrue(paper, paper.contains("示例小店") && paper.contains("可乐") && paper.contains("储值金额：￥93.0")
                && paper.contains("支付方式：储值卡") && paper.contains("客户卡号：1001"));

        try (ServerSocket printer = new ServerSocket(0)) {
            new PrinterTextHelps().printerSingle(app, shop, "127.0.0.1", printer.getLocalPort());
            try (Socket connection = printer.accept(); InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                for (int b; (b = in.read()) != -1; ) {
                    received.write(b);
                }
                String network = new String(received.toByteArray(), BytesUtil.GBK);
                assertTrue(network, network.contains("示例小店") && network.contains("金额合计：￥7.0"));
            }
        }
    }

    @Test
    public void reprintOfAPastSaleShowsItsLinesAndAmount() throws Exception {
        SaleProductInfo line = new SaleProductInfo();
        line.product_name = "雪碧";
        line.product_unitprice = 3f;
        line.product_num = 3;
        line.product_total = 8.1f;
        Bill.sharedInstance().getProductMap().put("2p2", line);   // as SalesDetailsActivity does
        Bill.sharedInstance().getCountsMap().put("2p2", 3);
        ShangMiPrinter sunmi = new ShangMiPrinter(app);
        idle();
        new PrinterActivity().printTicket3(null, shop(), sunmi, null, "shangMi", "8.1");
        waitFor(() -> WoyouPrinterStandIn.text().contains("谢谢惠顾"));
        String paper = WoyouPrinterStandIn.text();
        assertTrue(paper, paper.contains("雪碧 ￥3.0 3 ￥9.0") && paper.contains("金额合计：￥8.1") && paper.contains("优惠金额：￥0.9"));
    }

    @Test
    public void takeOutTicketsOnTheBuiltInAndBluetoothPrinters() throws Exception {
        Bill.sharedInstance().getBusinessInfoMap().put("businessInfo", shop());   // as MainActivity does
        OrderInfo order = new OrderInfo();
        order.everyday_serialnumber = "7";
        order.sv_order_source = 3;
        order.recipient_name = "李四";
        order.recipient_address = "人民路1号";
        order.detail = "[{\"food_name\":\"牛肉面\",\"price\":18,\"quantity\":\"2\"}]";
        order.sv_creation_date = new Date();
        order.order_receivable = 36;
        ShangMiPrinter sunmi = new ShangMiPrinter(app);
        idle();
        PrinterActivity printer = new PrinterActivity();
        printer.printTakeout(sunmi, order);
        printer.printTakeoutKitchen(sunmi, order);
        printer.printTakeoutCustomer(sunmi, order);
        printer.printTakeoutDelivery(sunmi, order);
        String paper = WoyouPrinterStandIn.text();
        for (String text : new String[]{"商家小票", "给后厨", "给顾客", "给配送", "#7饿了么", "牛肉面 x2 18.0", "配送地址：人民路1号"}) {
            assertTrue(paper, paper.contains(text));
        }

        printOverBluetooth(adapter.getRemoteDevice(MAC), socket -> {
            PrintUtil.printerTakeOut(socket, order, PrintUtil.TAKEOUT_SHOP);
            PrintUtil.printerTakeOut(socket, order, PrintUtil.TAKEOUT_KITCHEN);
        });
        waitFor(() -> bluetoothPaper().contains("给后厨"));
        waitFor(() -> bluetoothPaper().split("牛肉面").length == 3);
        assertTrue(bluetoothPaper().contains("#7饿了么") && bluetoothPaper().contains("实收：36.0元"));
    }
}
