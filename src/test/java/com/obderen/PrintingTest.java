package com.obderen;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jl.Ddi;
import com.obderen.activity.BaseLakalPrinterActivity;
import com.obderen.activity.BluePrintActivity;
import com.obderen.activity.FastSettleAccountActivity;
import com.obderen.activity.MainActivity;
import com.obderen.activity.PrinterActivity;
import com.obderen.activity.SalesDetailsActivity;
import com.obderen.activity.SettlementActivity;
import com.obderen.activity.SelectMemberActivity;
import com.obderen.activity.SettlementSuccessActivity;
import com.obderen.bean.Bill;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.recharge.SaleProductInfo;
import com.obderen.bean.recharge.SaleRecord;
import com.obderen.bean.takeout.OrderInfo;
import com.obderen.bluetoothprint.BasePrintActivity;
import com.obderen.bluetoothprint.PrintUtil;
import com.obderen.mvp.Impl.PrintDataService;
import com.obderen.mvp.Impl.ShangMiPrinter;
import com.obderen.stub.MemberEndpoints;
import com.obderen.stub.ProductEndpoints;
import com.obderen.stub.Shop;
import com.obderen.utils.BytesUtil;
import com.obderen.utils.NoDoubleClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicReference;

import woyou.aidlservice.jiuiv5.WoyouPrinterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Receipts and printers: settings, receipts, reprint, take-out tickets, Bluetooth. */
public class PrintingTest extends StubTestBase {

    /**
     * The one Bluetooth address used throughout: the bonded or found device, the saved blueDevice
     * JSON, and the device whose socket printers() pipes.
     */
    static final String MAC = "00:11:22:33:44:55";

    Application app;
    Shop shop;
    BluetoothAdapter adapter;
    /**
     * Read end of the pipe that receives the Bluetooth socket's output.
     */
    PipedInputStream bluetoothPrinter;
    /**
     * Collects every byte read from the pipe, so bluetoothPaper() returns all Bluetooth output
     * since setup, not only the newest part.
     */
    final ByteArrayOutputStream bluetoothPaper = new ByteArrayOutputStream();

    @Before
    public void printers() throws Exception {
        // The shop must exist in the stub data before tryLogin can log into it with the same phone
        // number and password.
        app = RuntimeEnvironment.getApplication();
        shop = stub.data.addShop("13900007777", "pw", "打印小店");
        ProductEndpoints.addProduct(shop, ProductEndpoints.newProduct("可乐", "6901", 3, 50,
                ProductEndpoints.addCategory(shop, "饮料")));
        Credential.sharedInstance().tryLogin("13900007777", "pw", "waimai");
        // Resets the static lastClick that the click guard keeps, so a value left by an earlier
        // test does not carry over.
        ReflectionHelpers.setStaticField(NoDoubleClickUtils.class, "lastClick", -1000L);
        // Grants the runtime permissions the Bluetooth calls need, so the screens' adapter and
        // discovery calls are not refused.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN",
                "android.permission.ACCESS_COARSE_LOCATION");
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Drops any Bluetooth print connection an earlier test left open, so isConnected and the
        // paper start fresh.
        PrintDataService.disconnect();
        WoyouPrinterStandIn.clear();
        Ddi.clear();
        com.lkl.cloudpos.aidl.printer.PrinterStandIn.clear();
        com.nld.cloudpos.aidl.printer.PrinterStandIn.clear();
        // What the Bluetooth printer (Robolectric's socket) receives goes into a pipe the test reads.
        BluetoothSocket socket = adapter.getRemoteDevice(MAC).createRfcommSocketToServiceRecord(PrintDataService.SPP_UUID);
        // The pipe buffer is 1 << 20 = 1,048,576 bytes. A PipedOutputStream write blocks while the
        // buffer is full, so this room lets whole receipts be written before the test reads any of
        // them.
        bluetoothPrinter = new PipedInputStream(1 << 20);
        shadowOf(socket).setOutputStream(new PipedOutputStream(bluetoothPrinter));
        // A bind with this package and action is answered with a WoyouPrinterStandIn, which
        // records what the built-in printer is asked to print.
        Intent woyou = new Intent().setPackage("woyou.aidlservice.jiuiv5").setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(woyou,
                new ComponentName("woyou.aidlservice.jiuiv5", "PrinterService"), new WoyouPrinterStandIn());
    }

    /**
     * Moves only the bytes already available from the pipe into bluetoothPaper, then decodes the
     * whole buffer as GBK. It never blocks, so waitFor can poll it until the expected text
     * arrives.
     */
    String bluetoothPaper() throws Exception {
        while (bluetoothPrinter.available() > 0) {
            bluetoothPaper.write(bluetoothPrinter.read());
        }
        return new String(bluetoothPaper.toByteArray(), BytesUtil.GBK);
    }

    /**
     * Counts the occurrences of text in paper. The -1 limit keeps trailing empty strings, so
     * "a谢谢惠顾b谢谢惠顾" splits into ["a", "b", ""], giving 3 - 1 = 2. text is read as a regular
     * expression.
     */
    static int count(String paper, String text) {
        return paper.split(text, -1).length - 1;
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    /**
     * Subscribes to the credential's cached shop info and waits for a value. Errors are ignored,
     * so only a successful emission ends the wait.
     */
    BusinessInfo shopInfo() throws Exception {
        AtomicReference<BusinessInfo> info = new AtomicReference<>();
        Credential.sharedInstance().cachedInfo().subscribe(info::set, e -> { });
        waitFor(() -> info.get() != null);
        return info.get();
    }

    /** Pays 2 × 可乐 in cash on the settlement screen, the cart as billing leaves it in Bill. */
    void settle() throws Exception {
        // Drops the old Bill so items from an earlier sale are not carried into this one.
        Bill.destroydInstance();
        ProductInfo cola = new Gson().fromJson(shop.products.get(0), ProductInfo.class);
        // The category id and the product id joined into one key; the product map and the count
        // map use the same key.
        String key = cola.productcategory_id + cola.product_id;
        Bill.sharedInstance().getProductMap().put(key, cola);
        Bill.sharedInstance().getCountsMap().put(key, 2);
        Bill.sharedInstance().setSumCounts(2);
        // 2 × 3.0 = 6.0, which the receipt assertions expect as 金额合计：￥6.0.
        Bill.sharedInstance().setSumPrice(6f);
        SettlementActivity settle = Robolectric.buildActivity(SettlementActivity.class).setup().get();
        // Printing uses the screen's businessInfo (the shop name heads the receipt), so the tap
        // waits until the screen has loaded it.
        waitFor(() -> ReflectionHelpers.getField(settle, "businessInfo") != null);
        // Empties the queue of started activities, so the peek after the tap can only see the
        // screen this payment opens.
        while (shadowOf(settle).getNextStartedActivity() != null) {
            // screens that earlier sales opened
        }
        settle.findViewById(R.id.bt_settlement).performClick();
        // A newly started screen marks that the payment went through and printing has been
        // started.
        waitFor(() -> shadowOf(settle).peekNextStartedActivity() != null);
    }

    /** A member's sale in Bill: 2 × 可乐 at 3.5, paid by stored-value card. */
    static void memberSale() {
        Bill bill = Bill.sharedInstance();
        ProductInfo cola = new ProductInfo();
        cola.sv_p_name = "可乐";
        cola.sv_p_unitprice = 3.5f;
        bill.getProductMap().put("1p1", cola);
        bill.getCountsMap().put("1p1", 2);
        bill.setSumCounts(2);
        // 2 × 3.5 = 7.0, the total printed as ￥7.0 in the test-print row.
        bill.setSumPrice(7f);
        bill.setOrder_receivable(7f);
        bill.setMemberName("张三");
        bill.setMrCardno("1001");
        bill.setMemberStoredValue("100");
        bill.setPaymentMethod("储值卡");
    }

    static void idle() {
        // Runs the tasks queued on the main looper, such as broadcasts and posted UI updates,
        // before the test checks their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a service component with an intent filter for the action, so the action resolves
     * to that component. It then tells the shadow application to return binder when an intent with
     * that action and component is bound.
     */
    void bindService(String action, IBinder binder) throws Exception {
        ComponentName service = new ComponentName("com.terminal", "DeviceService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setComponent(service), service, binder);
    }

    /**
     * Depth-first search for the first TextView whose text equals label; it returns null if none
     * is found. The tests use it to press keys on a keyboard view by their labels instead of by
     * ids.
     */
    static View labelled(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check is part of the loop condition, so a leaf view is never cast and has
        // no children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = labelled(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void printSettingsFromTheMyTabAreSavedWhereThePrintingCodeReadsThem() throws Exception {
        // The device must already be bonded when the settings screen opens, so it appears at
        // position 0 of the bonded list.
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(MAC)));
        MainActivity main = MainScreenTest.openMain();
        main.findViewById(R.id.rl_my).performClick();
        idle();
        main.findViewById(R.id.rl_setting_print).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BluePrintActivity.class.getName(), open.getComponent().getClassName());
        BluePrintActivity screen = Robolectric.buildActivity(BluePrintActivity.class, open).setup().get();
        screen.findViewById(R.id.rl_type_of_printer).performClick();
        screen.findViewById(R.id.tv_bluetooth).performClick();
        ListView bonded = screen.findViewById(R.id.bondDevices);
        // Picking the device stores it under blueDevice in the config preferences; the test waits
        // for that write before going on.
        bonded.performItemClick(null, 0, 0);
        waitFor(() -> prefs("config").contains("blueDevice"));
        ((Spinner) screen.findViewById(R.id.sp_grade)).setSelection(1);
        ((CheckBox) screen.findViewById(R.id.cb_takeout_bluetooth)).setChecked(true);
        screen.findViewById(R.id.tv_on).performClick();
        screen.findViewById(R.id.bt_confirm).performClick();

        assertTrue(screen.isFinishing());
        assertEquals("bluetooth", prefs("Credential").getString("printer", null));
        assertEquals("open", prefs("Credential").getString("switch", null));
        // The spinner's position 1 is expected to be saved as the copy count "2".
        assertEquals("2", prefs("Credential").getString("printaccount", null));
        assertEquals("takeoutBluetooth", prefs("takeout_config").getString("takeout_bluetooth", null));
        // The saved device is JSON that Gson turns back into a BluetoothDevice, so the address
        // check goes through the stored form.
        BluetoothDevice saved = new Gson().fromJson(prefs("config").getString("blueDevice", null), BluetoothDevice.class);
        assertEquals(MAC, saved.getAddress());
    }

    @Test
    public void bluetoothSearchPairConnectAndTestPrint() throws Exception {
        BluePrintActivity screen = Robolectric.setupActivity(BluePrintActivity.class);
        screen.findViewById(R.id.tv_bluetooth).performClick();
        screen.findViewById(R.id.bt_search_bt).performClick();
        assertTrue(adapter.isDiscovering());
        // a second tap at once only counts; a tap 2 s after the search searches again
        screen.findViewById(R.id.bt_search_bt).performClick();
        // Stopping discovery lets the next assertion show that the later tap started a new search,
        // rather than seeing the old one still running.
        adapter.cancelDiscovery();
        // Sleeps a little over the 2 s that the comment above names, so the next tap is past that
        // interval.
        Thread.sleep(2100);
        screen.findViewById(R.id.bt_search_bt).performClick();
        assertTrue(adapter.isDiscovering());

        BluetoothDevice found = adapter.getRemoteDevice(MAC);
        shadowOf(found).setName("XP-58");
        // Makes the shadow device accept the bond request that tapping it in the unpaired list
        // sends.
        shadowOf(found).setCreatedBond(true);
        // The ACTION_FOUND broadcast is how the screen learns of a device found by discovery;
        // idle() delivers it.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        idle();
        ListView unpaired = screen.findViewById(R.id.unbondDevices);
        assertEquals(1, unpaired.getAdapter().getCount());
        unpaired.performItemClick(null, 0, 0);
        // Completes the pairing by hand. The bond-state broadcast then moves the device off the
        // unpaired list, which is checked to be empty.
        shadowOf(found).setBondState(BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        idle();
        assertEquals(0, unpaired.getAdapter().getCount());
        ((ListView) screen.findViewById(R.id.bondDevices)).performItemClick(null, 0, 0);
        waitFor(PrintDataService::isConnected);
        waitFor(() -> ((TextView) screen.findViewById(R.id.tv_connected_device)).getText().toString().startsWith("XP-58"));

        // Fills Bill, which gives the test print its goods, member and total.
        memberSale();
        screen.findViewById(R.id.bt_printer_test).performClick();
        waitFor(() -> bluetoothPaper().contains("谢谢惠顾"));
        String paper = bluetoothPaper();
        // the table rows and lines come from BytesUtil's statements, written to the printer
        assertTrue(paper, paper.contains("商品名称      单价   数量   金额\n"));
        assertTrue(paper, paper.contains("可乐         ￥3.5      2  ￥7.0\n"));
        assertTrue(paper, paper.contains("客户名称：张三\n") && paper.contains("--------------------------------"));
        // ESC @ is the ESC/POS command that initializes the printer, so the receipt must open with
        // it.
        assertTrue(paper.startsWith("\u001b@"));
    }

    @Test
    public void settlementReceiptOnTheBuiltInPrinterInTheCopiesSet() throws Exception {
        // Two copies are set, so the closing line 谢谢惠顾 must appear twice on the built-in printer.
        prefs("Credential").edit().putString("printaccount", "2").commit();
        settle();
        waitFor(() -> count(WoyouPrinterStandIn.text(), "谢谢惠顾") == 2);
        String paper = WoyouPrinterStandIn.text();
        for (String line : new String[]{"打印小店", "可乐 ￥3.0 2 ￥6.0", "金额合计：￥6.0", "支付方式：现金支付"}) {
            assertTrue(paper, paper.contains(line));
        }
    }

    @Test
    public void settlementReceiptOnTheOtherPrinterTypes() throws Exception {
        // Keeps the real model and manufacturer, so each part of this test can pick one printer
        // type and then put the value back.
        String model = Build.MODEL;
        String maker = Build.MANUFACTURER;
        ShadowBuild.setModel("S500");   // JiuLei
        settle();
        waitFor(() -> new String(Ddi.printed(), BytesUtil.GBK).contains("谢谢惠顾"));
        assertTrue(new String(Ddi.printed(), BytesUtil.GBK).contains("打印小店"));

        // The model is restored before the manufacturer is changed, so only the manufacturer
        // selects the printer for this part.
        ShadowBuild.setModel(model);
        ShadowBuild.setManufacturer("Centerm");   // Lakala
        bindService(BaseLakalPrinterActivity.LKL_SERVICE_ACTION, new com.lkl.cloudpos.aidl.DeviceServiceStandIn());
        settle();
        waitFor(() -> com.lkl.cloudpos.aidl.printer.PrinterStandIn.text().contains("谢谢惠顾"));
        // printed() keeps each call's alignment, size and style fields as well as its text, so
        // this also checks that the shop name is printed centred.
        assertTrue(com.lkl.cloudpos.aidl.printer.PrinterStandIn.printed().contains("CENTER|12|B|打印小店"));

        ShadowBuild.setManufacturer(maker);
        prefs("Credential").edit().putString("printer", "bluetooth").putString("printaccount", "2").commit();
        // Gson builds the saved device from mAddress alone, the same form the settings screen
        // stores.
        prefs("config").edit().putString("blueDevice", "{\"mAddress\":\"" + MAC + "\"}").commit();
        settle();
        waitFor(() -> count(bluetoothPaper(), "谢谢惠顾") == 2);
        assertTrue(bluetoothPaper().contains("打印小店") && bluetoothPaper().contains("金额合计：￥6.0"));

        // The network printer is reached at ip_address. The server below listens on port 9100 of
        // that address and takes the one connection the sale opens.
        prefs("Credential").edit().putString("printer", "internet").putString("ip_address", "127.0.0.1").commit();
        try (ServerSocket printer = new ServerSocket(9100, 1, InetAddress.getByName("127.0.0.1"))) {
            // accept() gives up after 10 s, so the test fails instead of hanging when nothing
            // connects.
            printer.setSoTimeout(10000);
            settle();
            try (Socket connection = printer.accept(); InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                // Reads until the app closes the connection (read returns -1), so the whole ticket
                // is collected before the check.
                for (int b; (b = in.read()) != -1; ) {
                    received.write(b);
                }
                assertTrue(new String(received.toByteArray(), BytesUtil.GBK).contains("可乐"));
            }
        }
    }

    @Test
    public void quickCheckoutReceipt() throws Exception {
        FastSettleAccountActivity fast = Robolectric.buildActivity(FastSettleAccountActivity.class).setup().get();
        waitFor(() -> ReflectionHelpers.getField(fast, "businessInfo") != null);
        // Types 12 on the screen's keyboard and confirms it as the amount of a sale without a
        // product code.
        for (String key : new String[]{"1", "2", "确定"}) {
            labelled(fast.findViewById(R.id.keyboard_view), key).performClick();
        }
        // Payment option 2 is cash, as the expected 支付方式：现金支付 shows.
        shadowOf((GridView) fast.findViewById(R.id.gv_pay)).performItemClick(2);
        waitFor(() -> WoyouPrinterStandIn.text().contains("谢谢惠顾"));
        String paper = WoyouPrinterStandIn.text();
        assertTrue(paper, paper.contains("打印小店") && paper.contains("无码商品 12.0 1 12.0") && paper.contains("支付方式：现金支付"));
    }

    @Test
    public void quickCheckoutOfAMemberPayingCashPrintsTheStoredValueAsHeld() throws Exception {
        MemberEndpoints.keep(shop, MemberEndpoints.newMember(shop, "1001", "张三", "13700000001", "1", 100));
        FastSettleAccountActivity fast = Robolectric.buildActivity(FastSettleAccountActivity.class).setup().get();
        waitFor(() -> ReflectionHelpers.getField(fast, "businessInfo") != null);
        fast.findViewById(R.id.tv_member_name).performClick();
        // Choosing a member opens SelectMemberActivity for a result; the test runs that screen
        // itself and hands its result back.
        ShadowActivity.IntentForResult pick = shadowOf(fast).getNextStartedActivityForResult();
        SelectMemberActivity select = Robolectric.buildActivity(SelectMemberActivity.class, pick.intent).setup().get();
        ListView members = select.findViewById(R.id.lv_select_member);
        // The list's adapter is wrapped in a HeaderViewListAdapter, so the wrapped one is counted
        // to find the single stored member.
        waitFor(() -> members.getAdapter() != null
                && ((HeaderViewListAdapter) members.getAdapter()).getWrappedAdapter().getCount() == 1);
        shadowOf(members).performItemClick(0);
        shadowOf(fast).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("1001", Bill.sharedInstance().getMrCardno());
        for (String key : new String[]{"1", "2", "确定"}) {
            labelled(fast.findViewById(R.id.keyboard_view), key).performClick();
        }
        shadowOf((GridView) fast.findViewById(R.id.gv_pay)).performItemClick(2);   // 现金: the card is not charged
        waitFor(() -> WoyouPrinterStandIn.text().contains("谢谢惠顾"));
        String paper = WoyouPrinterStandIn.text();
        // Because the sale was paid in cash, the stored value is expected to print as the
        // unchanged 100.0.
        assertTrue(paper, paper.contains("客户名称：张三") && paper.contains("储值金额：100.0\n"));
    }

    @Test
    public void quickCheckoutByLakalaCardPrintsItsReceiptAgainOnTheBluetoothPrinter() throws Exception {
        ShadowBuild.setManufacturer("Centerm");   // Lakala
        // One copy on the Bluetooth printer, so each print of the receipt adds exactly one 无码商品
        // line to the paper.
        prefs("Credential").edit().putString("printer", "bluetooth").putString("printaccount", "1").commit();
        prefs("config").edit().putString("blueDevice", "{\"mAddress\":\"" + MAC + "\"}").commit();
        FastSettleAccountActivity fast = Robolectric.buildActivity(FastSettleAccountActivity.class).setup().get();
        waitFor(() -> ReflectionHelpers.getField(fast, "businessInfo") != null);
        for (String key : new String[]{"1", "2", "确定"}) {
            labelled(fast.findViewById(R.id.keyboard_view), key).performClick();
        }
        shadowOf((GridView) fast.findViewById(R.id.gv_pay)).performItemClick(5);   // 银行卡, in Lakala's payment app
        // The payment app is started only after the sale is saved, so the test waits for that
        // request before answering it.
        waitFor(() -> shadowOf(fast).peekNextStartedActivityForResult() != null);   // once the sale is kept
        Intent pay = shadowOf(fast).getNextStartedActivityForResult().intent;
        // Returns RESULT_OK from the payment app with these extras.
        shadowOf(fast).receiveResult(pay, android.app.Activity.RESULT_OK, new Intent().putExtra("msg_tp", "0210").putExtra("pay_tp", "0"));
        // The first copy comes from the payment result; the success screen it opens is built next
        // so its reprint can be tapped.
        waitFor(() -> count(bluetoothPaper(), "无码商品") == 1 && shadowOf(fast).peekNextStartedActivity() != null);
        SettlementSuccessActivity done = Robolectric.buildActivity(SettlementSuccessActivity.class,
                shadowOf(fast).getNextStartedActivity()).setup().get();
        waitFor(() -> ReflectionHelpers.getField(done, "mBusinessInfo") != null);
        done.findViewById(R.id.tv_print_ticket).performClick();
        // The success screen's print button adds the second copy. The built-in printer's empty
        // record shows that none of the printing went there.
        waitFor(() -> count(bluetoothPaper(), "无码商品") == 2);
        assertEquals("", WoyouPrinterStandIn.text());
    }

    /** Opens the details of a past sale of 3 × 雪碧 at 3 sold for 8.1, as the sales list does, and taps 打印小票. */
    void reprint() throws Exception {
        SaleRecord sale = new SaleRecord();
        sale.order_id = "9";
        sale.order_datetime = "2024-05-01 10:00:00";
        // The receivable 8.1 is below 3 × 3.0 = 9.0, so the receipt is expected to show a 优惠金额 of
        // 9.0 - 8.1 = 0.9.
        sale.order_receivable = 8.1f;
        sale.numcount = 3;
        SaleProductInfo line = new SaleProductInfo();
        line.productcategory_id = 1;
        line.product_id = "2";
        line.product_name = "雪碧";
        line.product_unitprice = 3f;
        line.product_num = 3;
        // The row is expected to print the line as 3 × 3.0 = ￥9.0, not this 8.1.
        line.product_total = 8.1f;
        sale.prlist.add(line);
        SalesDetailsActivity details = Robolectric.buildActivity(SalesDetailsActivity.class,
                new Intent(app, SalesDetailsActivity.class).putExtra("saleRecord", sale)).setup().get();
        waitFor(() -> ReflectionHelpers.getField(details, "businessInfo") != null);
        details.findViewById(R.id.tv_print_ticket).performClick();
    }

    @Test
    public void reprintOfAPastSaleFromItsDetails() throws Exception {
        reprint();
        waitFor(() -> WoyouPrinterStandIn.text().contains("谢谢惠顾"));
        String paper = WoyouPrinterStandIn.text();
        assertTrue(paper, paper.contains("打印小店") && paper.contains("雪碧 ￥3.0 3 ￥9.0")
                && paper.contains("金额合计：￥8.1") && paper.contains("优惠金额：￥0.9"));

        ShadowBuild.setManufacturer("newland");
        bindService(PrinterActivity.NLD_SERVICE_ACTION, new com.nld.cloudpos.aidl.DeviceServiceStandIn());
        reprint();
        waitFor(() -> com.nld.cloudpos.aidl.printer.PrinterStandIn.text().contains("谢谢惠顾"));
        String lines = com.nld.cloudpos.aidl.printer.PrinterStandIn.text();
        assertTrue(lines, lines.contains("打印小店") && lines.contains("雪碧") && lines.contains("金额合计：￥8.1"));

        // With printer set to bluetooth and a saved device, the third reprint goes over the piped
        // Bluetooth socket.
        prefs("Credential").edit().putString("printer", "bluetooth").commit();
        prefs("config").edit().putString("blueDevice", "{\"mAddress\":\"" + MAC + "\"}").commit();
        reprint();
        waitFor(() -> bluetoothPaper().contains("谢谢惠顾"));
        assertTrue(bluetoothPaper().contains("雪碧") && bluetoothPaper().contains("金额合计：￥8.1"));
    }

    @Test
    public void takeOutTicketsOnTheBuiltInAndBluetoothPrinters() throws Exception {
        Bill.sharedInstance().getBusinessInfoMap().put("businessInfo", shopInfo());   // as MainActivity does
        OrderInfo order = new OrderInfo();
        order.everyday_serialnumber = "7";
        // With serial number 7, the ticket header is expected to read #7饿了么.
        order.sv_order_source = 3;
        order.recipient_address = "人民路1号";
        // The items as a JSON array; 2 × 18 gives the 36 in order_receivable and the 实收：36.0元
        // line.
        order.detail = "[{\"food_name\":\"牛肉面\",\"price\":18,\"quantity\":\"2\"}]";
        order.sv_creation_date = new GregorianCalendar(2024, Calendar.MAY, 1, 12, 30).getTime();
        order.order_receivable = 36;
        ShangMiPrinter sunmi = new ShangMiPrinter(app);
        // Lets the built-in printer service binding finish on the main looper before anything is
        // printed through sunmi.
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
        // The order time is expected on three of the four tickets printed here.
        assertEquals(paper, 3, count(paper, "下单时间：2024-05-01 12:30:00"));

        // the take-out auto-print's Bluetooth copies: a BasePrintActivity made with new, never started
        new BasePrintActivity() {
            @Override
            public void onConnected(BluetoothSocket socket, int taskType) {
                PrintUtil.printerTakeOut(socket, order, PrintUtil.TAKEOUT_SHOP);
                PrintUtil.printerTakeOut(socket, order, PrintUtil.TAKEOUT_KITCHEN);
            }

            @Override
            public int getTextviewId() {
                return 0;
            }

            @Override
            public void onDeviceConnected(com.lkl.cloudpos.aidl.AidlDeviceService serviceManager) {
            }
        }.connectDevice(new Gson().fromJson("{\"mAddress\":\"" + MAC + "\"}", BluetoothDevice.class), 2, "printer");
        // The shop ticket and the kitchen ticket each list 牛肉面 once, giving a count of 2 when both
        // have arrived.
        waitFor(() -> count(bluetoothPaper(), "牛肉面") == 2);
        assertTrue(bluetoothPaper().contains("给后厨") && bluetoothPaper().contains("#7饿了么") && bluetoothPaper().contains("实收：36.0元"));
    }

    @Test
    public void aBuiltInPrinterNotConnectedTakesNoTicketAndSaysSo() throws Exception {
        Bill.sharedInstance().getBusinessInfoMap().put("businessInfo", shopInfo());   // as MainActivity does
        OrderInfo order = new OrderInfo();
        order.everyday_serialnumber = "8";
        order.sv_creation_date = new Date();
        // a take-out order that comes before the printer service has connected
        new PrinterActivity().printTakeout(new ShangMiPrinter(app), order);

        // the printer service gone, a test print from the print settings
        memberSale();
        BluePrintActivity screen = Robolectric.setupActivity(BluePrintActivity.class);
        // Tells every bound connection that the printer service is gone, before the test print is
        // tapped.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceDisconnected(new ComponentName("woyou.aidlservice.jiuiv5", "PrinterService"));
        }
        screen.findViewById(R.id.bt_printer_test).performClick();
        waitFor(() -> "打印机不可用，请检查！".equals(ShadowToast.getTextOfLatestToast()));
        // The empty record shows that neither the early take-out ticket nor the test print reached
        // the built-in printer.
        assertEquals("", WoyouPrinterStandIn.text());
    }
}
