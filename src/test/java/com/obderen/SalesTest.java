/*
 * Exercises the sales-record screens and the return flow under Robolectric against the stub
 * server. openShop seeds a shop with two drinks and a member holding stored value, then logs in.
 * sale writes orders dated some days back into the shop's list, and fourSales builds the set of
 * four that most tests share. Tests reach the list's tabs, date range, filter, details and return
 * screens by taps, handing each child screen's result back with receiveResult. They then check the
 * shown counts and totals, plus the stub's stock, stored value and return records. forResult,
 * rows, row, text, stock and product are small readers and waiters used throughout.
 */
package com.obderen;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obderen.activity.MainActivity;
import com.obderen.api.ApiManager;
import com.obderen.activity.ReturnReasonActivity;
import com.obderen.activity.SalesDetailsActivity;
import com.obderen.activity.SalesFilterActivity;
import com.obderen.activity.SalesListActivity;
import com.obderen.activity.SingleReturnActivity;
import com.obderen.bean.recharge.SaleProductInfo;
import com.obderen.bean.recharge.SaleRecord;
import com.obderen.stub.MemberEndpoints;
import com.obderen.stub.ProductEndpoints;
import com.obderen.stub.Shop;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import static com.obderen.StartAndLoginTest.allText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sales records and returns: the sales list by period and range, its filter, a sale's details, returns. */
public class SalesTest extends StubTestBase {

    /**
     * Used for both the shop's login and MainActivity's login intent.
     */
    private static final String MOBILE = "13900008888";
    private Shop shop;
    private JsonObject member;
    /**
     * Counts the sales made by sale. JUnit 4 builds a new test instance for each test, so it
     * starts at 0 every time.
     */
    private int nextSale;

    @Before
    public void openShop() throws Exception {
        shop = stub.data.addShop(MOBILE, "pw", "销售测试店");
        JsonObject drinks = ProductEndpoints.addCategory(shop, "饮料");
        // Cola at 3 with 50 in stock and sprite at 4 with 20, the starting points of the stock
        // assertions.
        ProductEndpoints.addProduct(shop, ProductEndpoints.newProduct("可乐", "6901", 3, 50, drinks));
        ProductEndpoints.addProduct(shop, ProductEndpoints.newProduct("雪碧", "6902", 4, 20, drinks));
        // The member's stored value starts at 90, which the return tests read back as
        // sv_mw_availableamount.
        member = MemberEndpoints.keep(shop, MemberEndpoints.newMember(shop, "8001", "张三", "13700000001", "3", 90));
        Credential.sharedInstance().tryLogin(MOBILE, "pw", "waimai");
    }

    /** Today: cash 6 and 张三's stored value 10; yesterday 张三's WeChat 4; 8 days ago a walk-in's WeChat scan 3. */
    private JsonObject fourSales() {
        // Amounts: cash 2 × 3 = 6; stored value 2 × 3 + 1 × 4 = 10; WeChat 4; scan 3. Today holds
        // 6 + 10 = 16 over two orders.
        sale(0, "现金支付", null, "可乐", 2);
        JsonObject storedValue = sale(0, "储值卡", member, "可乐", 2, "雪碧", 1);
        sale(1, "微信", member, "雪碧", 1);
        // The scan sale carries an authcode; the filter test finds it under a WeChat walk-in
        // filter.
        sale(8, "扫码支付", null, "可乐", 1).addProperty("authcode", "134567890123456789");
        return storedValue;
    }

    @Test
    public void homeTabOpensTheSalesOfTodayYesterdayAndThisWeekWithTheirTotals() throws Exception {
        fourSales();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartAndLoginTest.logIn(MOBILE, "pw")).setup().get();
        GridView entries = main.findViewById(R.id.gv_home_entries);
        int entry = 0;
        // Finds the 销售记录 entry by its label; with no match, the index would run past the adapter.
        while (!"销售记录".equals(((Map<?, ?>) entries.getAdapter().getItem(entry)).get("label"))) {
            entry++;
        }
        shadowOf(entries).performItemClick(entry);
        // Builds the list from the intent the tap started, so it opens on whatever tab that intent
        // asks for.
        SalesListActivity list = Robolectric.buildActivity(SalesListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The default tab is today: two orders making 16.0.
        waitFor(() -> rows(list) == 2 && "16.0".equals(text(list, R.id.tv_sales_amount)));
        assertEquals("2", text(list, R.id.tv_sales_counts));
        tab(list, 1);
        // Tab 1 is yesterday: only the member's WeChat 4.
        waitFor(() -> rows(list) == 1 && "4.0".equals(text(list, R.id.tv_sales_amount)));
        tab(list, 2);
        // the week starts on Monday; on a Monday yesterday is last week's
        int week = LocalDate.now().getDayOfWeek() == DayOfWeek.MONDAY ? 2 : 3;
        // The sale from 8 days ago is always outside this week, so the count is today's 2 plus
        // yesterday's 1 unless today is Monday.
        waitFor(() -> rows(list) == week && String.valueOf(week).equals(text(list, R.id.tv_sales_sum_counts)));
    }

    @Test
    public void otherTabListsAChosenRangeWithItsWholeEndDayAndItsTotals() throws Exception {
        fourSales();
        SalesListActivity list = Robolectric.buildActivity(SalesListActivity.class).setup().get();
        waitFor(() -> "16.0".equals(text(list, R.id.tv_sales_amount)));
        // Tab 3 is the chosen range, which starts as today to today.
        tab(list, 3);
        // today to today: the sales made today so far
        waitFor(() -> rows(list) == 2 && "16.0".equals(text(list, R.id.tv_sales_amount)));
        list.findViewById(R.id.tv_from).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate from = LocalDate.now().minusDays(8);
        // The picker's month is zero-based, hence the minus one.
        picker.getDatePicker().updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label shows the start as year-month-day without padding, for example 2024-3-5.
        waitFor(() -> text(list, R.id.tv_from).equals(from.getYear() + "-" + from.getMonthValue() + "-" + from.getDayOfMonth()));
        list.findViewById(R.id.bt_query).performClick();
        // From 8 days back to today takes all four sales: 6 + 10 + 4 + 3 = 23.0.
        waitFor(() -> rows(list) == 4 && "23.0".equals(text(list, R.id.tv_sales_amount)));
        assertEquals("4", text(list, R.id.tv_sales_sum_counts));
    }

    @Test
    public void aReplyForTheTabLeftChangesNeitherTheListNorTheTotalsOfTheTabShown() throws Exception {
        fourSales();
        SalesListActivity list = Robolectric.buildActivity(SalesListActivity.class).setup().get();
        waitFor(() -> rows(list) == 2);
        tab(list, 2);
        int week = LocalDate.now().getDayOfWeek() == DayOfWeek.MONDAY ? 2 : 3;
        waitFor(() -> rows(list) == week && String.valueOf(week).equals(text(list, R.id.tv_sales_sum_counts)));
        // 昨日 asks the server; 本周, chosen again at once, is shown from what the list keeps
        tab(list, 1);
        tab(list, 2);
        // About 1.5 seconds of main-looper idling and real sleeping, so yesterday's reply has time
        // to come back on its own thread and be delivered.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The week's rows and count are still shown after yesterday's late reply.
        assertEquals(week, rows(list));
        assertEquals(String.valueOf(week), text(list, R.id.tv_sales_sum_counts));
    }

    @Test
    public void aFailedRangeQueryShowsTheLastRangeAndATapOpensItsSale() throws Exception {
        fourSales();
        SalesListActivity list = Robolectric.buildActivity(SalesListActivity.class).setup().get();
        waitFor(() -> rows(list) == 2);
        tab(list, 3);
        waitFor(() -> rows(list) == 2 && "16.0".equals(text(list, R.id.tv_sales_amount)));
        tab(list, 1);
        waitFor(() -> rows(list) == 1 && "4.0".equals(text(list, R.id.tv_sales_amount)));
        // the server cannot be reached while the range is asked for again
        System.setProperty(ApiManager.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            tab(list, 3);
            // The failed query leaves the last range's two sales on show.
            waitFor(() -> rows(list) == 2);
        } finally {
            // Points requests back at the stub whatever happened in the try block.
            System.setProperty(ApiManager.SERVER_PROPERTY, stub.url());
        }
        SaleRecord shown = (SaleRecord) ((ListView) list.findViewById(R.id.lv_sale_list)).getAdapter().getItem(0);
        // The details request carries the record that is shown first, matched by its running id.
        SaleRecord opened = openFirst(list).intent.getParcelableExtra("saleRecord");
        assertEquals(shown.order_running_id, opened.order_running_id);
    }

    @Test
    public void theChosenTabsSalesComeBackWhenTheListsViewIsMadeAgain() throws Exception {
        fourSales();
        SalesListActivity list = Robolectric.buildActivity(SalesListActivity.class).setup().get();
        waitFor(() -> rows(list) == 2);
        tab(list, 1);
        waitFor(() -> rows(list) == 1 && "4.0".equals(text(list, R.id.tv_sales_amount)));
        FragmentManager fragments = list.getSupportFragmentManager();
        Fragment pager = fragments.findFragmentById(R.id.fragment);
        // Detaching and then attaching the fragment destroys its view and builds it again.
        fragments.beginTransaction().detach(pager).commitNow();
        fragments.beginTransaction().attach(pager).commitNow();
        // The rebuilt view shows yesterday's tab again, with its one row and 4.0.
        waitFor(() -> rows(list) == 1 && "4.0".equals(text(list, R.id.tv_sales_amount)));
    }

    @Test
    public void filterByPaymentAndCustomerShowsItsSalesInTheList() throws Exception {
        fourSales();
        SalesListActivity list = Robolectric.buildActivity(SalesListActivity.class).setup().get();
        waitFor(() -> rows(list) == 2);
        // 微信支付 by a walk-in: the scan paid with a WeChat code, not 张三's WeChat sale
        filter(list, 2, 2);
        assertEquals(1, rows(list));
        assertTrue(row(list, 0).contains("扫码支付"));
        // That sale's cola 1 × 3 = 3.0.
        assertEquals("3.0", text(list, R.id.tv_sales_amount));
    }

    @Test
    public void clearedFilterAsksForAllSalesAgain() throws Exception {
        fourSales();
        SalesListActivity list = Robolectric.buildActivity(SalesListActivity.class).setup().get();
        waitFor(() -> rows(list) == 2);
        // Payment tag 1, then the selection is cleared instead of a customer being chosen. All
        // four sales come back regardless of date.
        filter(list, 1, -1);
        assertEquals(4, rows(list));
    }

    @Test
    public void detailsShowTheItemsAmountPaymentAndMember() throws Exception {
        fourSales();
        SalesListActivity list = Robolectric.buildActivity(SalesListActivity.class).setup().get();
        waitFor(() -> rows(list) == 2);
        // The first row is the stored-value sale, opened through the intent the tap asked a result
        // for.
        SalesDetailsActivity details = Robolectric.buildActivity(SalesDetailsActivity.class, openFirst(list).intent).setup().get();
        assertEquals("张三", text(details, R.id.tv_name));
        assertEquals("10.0", text(details, R.id.tv_sales_sum));
        assertEquals("储值卡", text(details, R.id.tv_payment_method));
        ListView lines = details.findViewById(R.id.lv_sales_details);
        // Two lines: cola 2 and sprite 1.
        assertEquals(2, lines.getAdapter().getCount());
        String cola = allText(lines.getAdapter().getView(0, null, lines));
        // The cola line shows unit price ￥3.00, count x 2 and total ￥6.00.
        assertTrue(cola, cola.contains("可乐") && cola.contains("￥3.00") && cola.contains("x 2") && cola.contains("￥6.00"));
    }

    @Test
    public void returnPartThenTheRestGivesBackStockAndStoredValueAndTheListShowsIt() throws Exception {
        // The stored-value sale of cola 2 and sprite 1 (10 in all) is the one returned here.
        JsonObject sale = fourSales();
        SalesListActivity list = Robolectric.buildActivity(SalesListActivity.class).setup().get();
        waitFor(() -> rows(list) == 2);
        ShadowActivity.IntentForResult toDetails = openFirst(list);
        SalesDetailsActivity details = Robolectric.buildActivity(SalesDetailsActivity.class, toDetails.intent).setup().get();

        // one of the two 可乐
        details.findViewById(R.id.bt_single_return).performClick();
        // Takes the start for result that the single-return tap made; its intent builds the
        // single-return screen.
        ShadowActivity.IntentForResult toSingle = forResult(details);
        SingleReturnActivity single = Robolectric.buildActivity(SingleReturnActivity.class, toSingle.intent).setup().get();
        ListView lines = single.findViewById(R.id.lv_return_goods);
        // Tapping the cola line opens the reason screen for that line.
        shadowOf(lines).performItemClick(0);
        // Returns 1 cola with the reason at position 0, recorded below as 商品质量问题.
        reason(single, "1", 0);
        // Stock goes 50 → 51, and the stored-value sale refunds 3 to the card: 90 → 93.
        assertEquals(51, stock("可乐"));
        assertEquals(93, member.get("sv_mw_availableamount").getAsFloat(), 0.001);
        // One of the two colas is left to return.
        assertTrue(allText(lines.getAdapter().getView(0, null, lines)).contains("可退 1 件"));
        // The back key finishes the screen with its result, which the next line hands to the
        // details screen.
        single.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(details).receiveResult(toSingle.intent, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
        // The shown total drops from 10 by the returned cola's 3 to 7.0.
        assertEquals("7.0", text(details, R.id.tv_sales_sum));

        // the rest of the sale
        details.findViewById(R.id.bt_all_return).performClick();
        // The whole return keeps the offered count and uses the reason at position 1, 顾客不想要了.
        reason(details, null, 1);
        // The rest comes back: cola 51 → 52 and sprite 20 → 21. The card gains 3 + 4, making 93 →
        // 100.
        assertEquals(52, stock("可乐"));
        assertEquals(21, stock("雪碧"));
        assertEquals(100, member.get("sv_mw_availableamount").getAsFloat(), 0.001);
        // The sale records each return's reason, in the order the returns were made.
        JsonArray returns = sale.getAsJsonArray("returns");
        assertEquals("商品质量问题", returns.get(0).getAsJsonObject().get("return_reason").getAsString());
        assertEquals("顾客不想要了", returns.get(1).getAsJsonObject().get("return_reason").getAsString());

        details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(list).receiveResult(toDetails.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // Row 0 is marked as returned, and the day's amount falls to the cash sale's 6.0.
        waitFor(() -> row(list, 0).contains("已退货") && "6.0".equals(text(list, R.id.tv_sales_amount)));
        assertEquals("1", text(list, R.id.tv_sales_counts));
    }

    @Test
    public void returningMoreThanIsLeftIsRefusedAndMovesNothing() throws Exception {
        // A stored-value sale of 2 colas, so at most 2 can be returned.
        JsonObject sale = sale(0, "储值卡", member, "可乐", 2);
        SaleProductInfo line = new Gson().fromJson(sale.getAsJsonArray("prlist").get(0), SaleProductInfo.class);
        // return_type 1 returns one line, given as SaleProductInfo with the order's running id.
        Intent intent = new Intent().putExtra("return_type", 1).putExtra("productinfos", line)
                .putExtra("order_id", sale.get("order_running_id").getAsString());
        ReturnReasonActivity reason = Robolectric.buildActivity(ReturnReasonActivity.class, intent).setup().get();
        ((EditText) reason.findViewById(R.id.et_return_num)).setText("3");
        ((ViewGroup) reason.findViewById(R.id.rg_return_reason)).getChildAt(0).performClick();
        reason.findViewById(R.id.bt_return_confirm).performClick();
        // The refusal toast starts 退货失败 and names the limit of 2.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("退货失败") && ShadowToast.getTextOfLatestToast().contains("退货数量不能超过2"));
        // The confirm button is enabled again after the refusal, so another count can be sent.
        assertTrue(reason.findViewById(R.id.bt_return_confirm).isEnabled());
        // Stock stays 50, the card stays 90 and the sale still counts 2: nothing moved.
        assertEquals(50, stock("可乐"));
        assertEquals(90, member.get("sv_mw_availableamount").getAsFloat(), 0.001);
        assertEquals(2, sale.get("numcount").getAsInt());
    }

    @Test
    public void returningAMembersCashSaleLeavesTheStoredValueAlone() throws Exception {
        // The member pays cash for 2 sprites (8).
        JsonObject sale = sale(0, "现金支付", member, "雪碧", 2);
        // return_type 0 returns the whole sale, passed as a SaleRecord parsed from the kept order.
        Intent intent = new Intent().putExtra("return_type", 0).putExtra("saleRecord", new Gson().fromJson(sale, SaleRecord.class));
        ReturnReasonActivity reason = Robolectric.buildActivity(ReturnReasonActivity.class, intent).setup().get();
        ((EditText) reason.findViewById(R.id.et_return_reason)).setText("找错了钱");
        reason.findViewById(R.id.bt_return_confirm).performClick();
        waitFor(reason::isFinishing);
        // Stock goes 20 → 22. The card stays at 90 because the sale was paid in cash, and numcount
        // drops to 0.
        assertEquals(22, stock("雪碧"));
        assertEquals(90, member.get("sv_mw_availableamount").getAsFloat(), 0.001);
        assertEquals(0, sale.get("numcount").getAsInt());
    }

    /**
     * Keeps a sale as BillEndpoints keeps the app's: daysAgo, paid by payment, by member (null: a
     * walk-in), its lines as product name, count, ...
     */
    private JsonObject sale(int daysAgo, String payment, JsonObject member, Object... lines) {
        JsonArray prlist = new JsonArray();
        float amount = 0;
        int count = 0;
        // lines alternates product name and count, as in 可乐, 2, 雪碧, 1; product fails with
        // AssertionError on an unknown name.
        for (int i = 0; i < lines.length; i += 2) {
            JsonObject product = product((String) lines[i]);
            int num = (Integer) lines[i + 1];
            float price = product.get("sv_p_unitprice").getAsFloat();
            JsonObject line = new JsonObject();
            line.addProperty("product_id", product.get("product_id").getAsInt());
            line.addProperty("product_name", (String) lines[i]);
            line.addProperty("product_num", num);
            line.addProperty("product_unitprice", price);
            line.addProperty("product_total", price * num);
            // Every line goes in undiscounted, matching order_discount 1 below.
            line.addProperty("product_discount", 0);
            prlist.add(line);
            amount += price * num;
            count += num;
        }
        // Incremented before use, so a test's first sale gets order_id 1.
        nextSale++;
        String memberId = member == null ? "0" : member.get("member_id").getAsString();
        JsonObject order = new JsonObject();
        // The running id is the sale number added to a fixed base; the list and details tests
        // compare it.
        order.addProperty("order_running_id", String.valueOf(1700000000 + nextSale));
        order.addProperty("order_receivable", String.valueOf(amount));
        order.addProperty("order_money", String.valueOf(amount));
        order.addProperty("order_payment", payment);
        order.addProperty("order_discount", 1);
        order.addProperty("user_cardno", memberId);
        order.add("prlist", prlist);
        order.addProperty("order_id", String.valueOf(nextSale));
        // Dated daysAgo whole 24-hour periods before now, in the default time zone. The long
        // literal keeps daysAgo × 86400000 from overflowing an int.
        order.addProperty("order_datetime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
        // Members earn points equal to the amount cut to an int (for example 10.0 → 10); walk-ins
        // earn 0.
        order.addProperty("order_integral", member == null ? 0 : (int) amount);
        order.addProperty("member_id", memberId);
        order.addProperty("sv_mr_name", member == null ? "散客" : member.get("sv_mr_name").getAsString());
        order.addProperty("numcount", count);
        // The add takes no lock here, unlike the helpers in ReportsTest.
        shop.orders.add(order);
        return order;
    }

    /** Filters by the tags at these positions (-1: none) and hands the result back to the list. */
    private static void filter(SalesListActivity list, int payment, int customer) throws Exception {
        // The filter icon starts the filter screen for a result, which forResult waits for.
        list.findViewById(R.id.iv_filter).performClick();
        ShadowActivity.IntentForResult request = forResult(list);
        SalesFilterActivity filter = Robolectric.buildActivity(SalesFilterActivity.class, request.intent).setup().get();
        ((ViewGroup) filter.findViewById(R.id.tab_layout_birthday)).getChildAt(payment).performClick();
        // A negative customer taps clear after the payment tag, instead of picking a customer tag.
        if (customer < 0) {
            filter.findViewById(R.id.tv_clear_selected).performClick();
        } else {
            ((ViewGroup) filter.findViewById(R.id.tab_layout_saves)).getChildAt(customer).performClick();
        }
        filter.findViewById(R.id.tv_confirm).performClick();
        // The result is read only once the filter screen is finishing, then handed back to the
        // list.
        waitFor(filter::isFinishing);
        shadowOf(list).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /** Taps the list's first sale: the details screen it asks for. */
    private static ShadowActivity.IntentForResult openFirst(SalesListActivity list) throws Exception {
        // The row tap starts the details screen for a result; forResult returns that request.
        shadowOf((ListView) list.findViewById(R.id.lv_sale_list)).performItemClick(0);
        return forResult(list);
    }

    /**
     * In the ReturnReasonActivity that from opened: the count (null: as offered), the reason at
     * that position, confirm; the result goes back to from.
     */
    private static void reason(Activity from, String count, int reason) throws Exception {
        // Waits for the return-reason start that the caller's last tap made.
        ShadowActivity.IntentForResult request = forResult(from);
        ReturnReasonActivity screen = Robolectric.buildActivity(ReturnReasonActivity.class, request.intent).setup().get();
        // With count null, the count field keeps what the screen offers.
        if (count != null) {
            ((EditText) screen.findViewById(R.id.et_return_num)).setText(count);
        }
        ((ViewGroup) screen.findViewById(R.id.rg_return_reason)).getChildAt(reason).performClick();
        screen.findViewById(R.id.bt_return_confirm).performClick();
        waitFor(screen::isFinishing);
        // Hands the reason screen's result back to the screen that opened it.
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static ShadowActivity.IntentForResult forResult(Activity from) throws Exception {
        // A start for result can arrive after a request completes, so this polls until one is
        // recorded.
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        // A start for result also shows among plain starts. Taking it here keeps a later
        // getNextStartedActivity from returning this stale intent.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static void tab(SalesListActivity list, int position) {
        ((android.support.design.widget.TabLayout) list.findViewById(R.id.tab_layout)).getTabAt(position).select();
    }

    private static int rows(Activity list) {
        // Assumes the list already has an adapter; callers poll this through waitFor.
        return ((ListView) list.findViewById(R.id.lv_sale_list)).getAdapter().getCount();
    }

    private static String row(Activity list, int position) {
        ListView rows = list.findViewById(R.id.lv_sale_list);
        // Draws the row with a fresh view and joins all its text, so callers can check a payment
        // name or a returned mark.
        return allText(rows.getAdapter().getView(position, null, rows));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int stock(String name) {
        // Reads the stock kept in the stub, which returns change in place.
        return product(name).get("sv_p_storage").getAsInt();
    }

    private JsonObject product(String name) {
        // A linear search by name; a missing name throws an AssertionError that carries it.
        for (JsonObject product : shop.products) {
            if (name.equals(product.get("sv_p_name").getAsString())) {
                return product;
            }
        }
        throw new AssertionError(name);
    }
}
