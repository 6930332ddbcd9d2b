/*
 * Drives the report and expenditure screens under Robolectric against the stub server from
 * StubTestBase, writing sales and expenditures straight into the stub shop's lists. Before each
 * test, openShop builds a fresh shop with three products and one member and logs in. The sale and
 * expenditure helpers add records shaped as the server keeps them. fromHome, open, started and
 * result walk from screen to screen as taps would, and rows, pie and text read back what each
 * screen shows. Each test compares the shown totals, percentages and rows with sums worked by hand
 * from the seeded records. Some tests swap a stub route inside try/finally to check how a screen
 * handles an altered or refused reply.
 */
package com.obderen;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obderen.activity.BillDailyAnalysisActivity;
import com.obderen.activity.ClientStatisticsActivity;
import com.obderen.activity.CommodityAnalysisActivity;
import com.obderen.activity.ExpenditureDetailActivity;
import com.obderen.activity.ExpenditureItemDetailActivity;
import com.obderen.activity.ExpenditureReportActivity;
import com.obderen.activity.ModifyExpenditureActivity;
import com.obderen.activity.SalesAnalysisActivity;
import com.obderen.activity.SelectCategoryActivity;
import com.obderen.bean.payment.PaymentInfos;
import com.obderen.fragment.HomePageFragment;
import com.obderen.stub.MemberEndpoints;
import com.obderen.stub.ProductEndpoints;
import com.obderen.stub.Shop;
import com.obderen.stub.StubServer;
import com.obderen.view.BarChart03View;
import com.obderen.view.PieChartView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xclcharts.chart.PieData;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports and expenses: the reports from the stub's sales, members and expenditures. */
public class ReportsTest extends StubTestBase {

    /**
     * Matches the order_datetime and e_expendituredate values: local date and time to the second,
     * with no zone.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Fixed when the class loads and shared by every test, so records dated NOW or
     * NOW.minusDays(n) land on today or n days back as the screens count them.
     */
    private static final LocalDateTime NOW = LocalDateTime.now();
    /**
     * Set afresh by openShop before each test; sale, expenditure and the assertions all read or
     * add to its lists.
     */
    private Shop shop;
    private JsonObject cola, sprite, wash, member;

    @Before
    public void openShop() throws Exception {
        // The mobile and password given here are the ones tryLogin uses at the end of this method.
        shop = stub.data.addShop("13900007777", "pw", "报表测试店");
        JsonObject drinks = ProductEndpoints.addCategory(shop, "饮料");
        cola = ProductEndpoints.newProduct("可乐", "6901", 3, 50, drinks);
        // Gives cola a cost price of 1.5 before it is kept. Sprite and wash get none, so in the
        // sales analysis only cola adds to cost.
        cola.addProperty("sv_p_originalprice", 1.5f);
        // cola now holds the object addProduct returns, and sale reads product_id and sv_p_name
        // from it.
        cola = ProductEndpoints.addProduct(shop, cola);
        sprite = ProductEndpoints.addProduct(shop, ProductEndpoints.newProduct("雪碧", "6902", 4, 50, drinks));
        // Wash sits in its own category, so the category pie in the commodity test splits service
        // from drinks. The unit prices used in the sums below are cola 3, sprite 4 and wash 30.
        wash = ProductEndpoints.addProduct(shop, ProductEndpoints.newProduct("洗车", "S001", 30, 100,
                ProductEndpoints.addCategory(shop, "服务")));
        member = MemberEndpoints.keep(shop, MemberEndpoints.newMember(shop, "8001", "张三", "13700000001", "1", 100));
        // Logs in with this shop's mobile and password before any screen is built by the tests.
        Credential.sharedInstance().tryLogin("13900007777", "pw", "waimai");
    }

    /** A sale kept as BillEndpoints keeps it: the app's ResultOrderSubmit plus the server's fields. */
    private JsonObject sale(LocalDateTime when, String payment, JsonObject buyer, Object... productAndNum) {
        // productAndNum alternates product and count, for example cola, 10, wash, 1; an odd length
        // fails at the i + 1 read.
        JsonArray lines = new JsonArray();
        float total = 0;
        int count = 0;
        for (int i = 0; i < productAndNum.length; i += 2) {
            JsonObject product = (JsonObject) productAndNum[i];
            int num = (Integer) productAndNum[i + 1];
            float price = product.get("sv_p_unitprice").getAsFloat();
            JsonObject line = new JsonObject();
            line.addProperty("product_id", product.get("product_id").getAsInt());
            line.addProperty("product_name", product.get("sv_p_name").getAsString());
            line.addProperty("product_num", num);
            line.addProperty("product_unitprice", price);
            line.addProperty("product_total", price * num);
            lines.add(line);
            // Totals are float sums of price times count. For example, cola 3 × 10 gives 30,
            // stored below as the string "30.0".
            total += price * num;
            count += num;
        }
        // A walk-in (buyer null) gets member id "0" and the name 散客, so reports can tell it from
        // members.
        String id = buyer == null ? "0" : buyer.get("member_id").getAsString();
        JsonObject order = new JsonObject();
        order.addProperty("order_receivable", String.valueOf(total));
        order.addProperty("order_payment", payment);
        order.addProperty("user_cardno", id);
        order.add("prlist", lines);
        // The id is one more than the orders already kept, so ids run 1, 2, 3 within a shop.
        order.addProperty("order_id", String.valueOf(shop.orders.size() + 1));
        order.addProperty("order_datetime", when.format(TIME));
        order.addProperty("member_id", id);
        order.addProperty("sv_mr_name", buyer == null ? "散客" : buyer.get("sv_mr_name").getAsString());
        order.addProperty("numcount", count);
        // The add holds stub.data's lock, as the expenditure helper's add does.
        synchronized (stub.data) {
            shop.orders.add(order);
        }
        return order;
    }

    /** Taps the home tab's entry label and opens the screen it starts. */
    private static <T extends Activity> ActivityController<T> fromHome(String label, Class<T> screen) {
        // A bare AppCompatActivity hosts HomePageFragment, so the entry grid can be tapped without
        // the full main screen. commitNow makes the fragment's views exist before findViewById
        // runs.
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomePageFragment()).commitNow();
        AdapterView<?> entries = (AdapterView<?>) main.findViewById(R.id.gv_home_entries);
        // Every entry whose label matches is clicked, with no break. If no label matches, nothing
        // starts, and started then fails on the null intent.
        for (int i = 0; i < entries.getCount(); i++) {
            if (label.equals(((Map<?, ?>) entries.getItemAtPosition(i)).get("label"))) {
                entries.performItemClick(null, i, i);
            }
        }
        // Builds and sets up the target screen from the very intent the tap started, so its extras
        // reach it unchanged.
        return Robolectric.buildActivity(screen, started(main, screen)).setup();
    }

    /** The intent that from started last, checked to be for screen. */
    private static Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each start can be taken only
        // once. The assertion checks it names the expected screen class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands the finished child's result to from, which started it with request. */
    private static void result(Activity from, Intent request, Activity child) {
        // Delivers the child's result code and intent to from's onActivityResult, as if the child
        // had finished and returned.
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Opens the screen that from started last. */
    private static <T extends Activity> T open(Class<T> screen, Activity from) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A null adapter yields an empty list rather than failing, so waitFor keeps polling until
        // the screen fills its list. Each row is drawn with a fresh view (convertView null) and
        // read as name, count and money joined by spaces.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.tv_row_name) + " " + text(row, R.id.tv_row_count) + " " + text(row, R.id.tv_row_money));
        }
        return rows;
    }

    private static List<String> pie(View frame) {
        List<String> labels = new ArrayList<>();
        // The frame's first child is the pie view that the screen adds. Labels come back in the
        // chart data set's order, which the assertions rely on.
        for (PieData slice : ((PieChartView) ((FrameLayout) frame).getChildAt(0)).getChartDataSet()) {
            labels.add(slice.getLabel());
        }
        return labels;
    }

    /** Picks day in the date dialog that tapping view opens. */
    private static void pickDay(View view, LocalDate day) {
        // The tap opens the date dialog. updateDate takes a zero-based month, hence the minus one.
        view.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's queue lets the date callback and anything it posts finish
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyReportTodayAndYesterday() throws Exception {
        // Today: walk-in cash cola 10 = 30, the member's WeChat wash 2 = 60, and the member's
        // stored-value sprite 5 = 20. Yesterday: walk-in Alipay sprite 3 = 12.
        sale(NOW, "现金支付", null, cola, 10);
        sale(NOW, "微信", member, wash, 2);
        sale(NOW, "储值卡", member, sprite, 5);
        sale(NOW.minusDays(1), "支付宝", null, sprite, 3);
        JsonObject recharge = new JsonObject();
        recharge.addProperty("member_id", member.get("member_id").getAsString());
        recharge.addProperty("recharge_money", "100");
        recharge.addProperty("date", NOW.format(TIME));
        // A top-up of 100 today by the member, which the daily report shows as member savings.
        shop.recharges.add(recharge);

        BillDailyAnalysisActivity daily = fromHome("经营日报", BillDailyAnalysisActivity.class).get();
        // The walk-in total of 30.0 showing means today's reply has arrived; the other fields are
        // read after that.
        waitFor(() -> "30.0".equals(text(daily, R.id.tv__sanke_consumption)));
        // members 80; top-up 100; income: cash 30 + WeChat 60 + the top-up (which paid the stored-value sale)
        assertEquals("80.0 100.0 190.0", text(daily, R.id.tv_member_consumption) + " "
                + text(daily, R.id.tv_member_saves) + " " + text(daily, R.id.tv_total_income));
        // Walk-in 30 and member 60 + 20 = 80 make 110; 30 / 110 = 27.27% and 80 / 110 = 72.73%.
        assertEquals(Arrays.asList("非会员消费:(27.27%)", "会员消费:(72.73%)"), pie(daily.findViewById(R.id.fl_pieChart)));
        FrameLayout bars = (FrameLayout) daily.findViewById(R.id.fl_barChart);
        // Today's bars: cash 30 and WeChat 60. The stored-value sale has no bar of its own.
        assertEquals(Arrays.asList(30d, 60d, 0d, 0d), ((BarChart03View) bars.getChildAt(0)).getValues());

        ((TabLayout) daily.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 is yesterday, where the only sale is the walk-in's sprite 3 × 4 = 12.
        waitFor(() -> "12.0".equals(text(daily, R.id.tv__sanke_consumption)));
        // Yesterday's Alipay 12 sits in the fourth bar.
        assertEquals(Arrays.asList(0d, 0d, 0d, 12d), ((BarChart03View) bars.getChildAt(0)).getValues());
    }

    @Test
    public void aChosenRangeCountsItsLastDayWhole() throws Exception {
        // Cash sales of 30 today, 12 yesterday and 30 two days ago, all by walk-ins.
        sale(NOW, "现金支付", null, cola, 10);
        sale(NOW.minusDays(1), "现金支付", null, sprite, 3);
        sale(NOW.minusDays(2), "现金支付", null, wash, 1);
        // Built directly rather than from the home tab; the daily screen's default tab shows
        // today's 30 first.
        BillDailyAnalysisActivity daily = Robolectric.buildActivity(BillDailyAnalysisActivity.class).setup().get();
        waitFor(() -> "30.0".equals(text(daily, R.id.tv__sanke_consumption)));
        ((TabLayout) daily.findViewById(R.id.tab_layout)).getTabAt(3).select();
        // the range sent is "<from> 00:00:00" to "<to> 00:00:00": yesterday's sale counts
        pickDay(daily.findViewById(R.id.tv_from), LocalDate.now().minusDays(1));
        pickDay(daily.findViewById(R.id.tv_to), LocalDate.now().minusDays(1));
        daily.findViewById(R.id.bt_query).performClick();
        // From yesterday to yesterday counts only the 12: the whole of yesterday is in, and
        // today's 30 is out.
        waitFor(() -> "12.0".equals(text(daily, R.id.tv__sanke_consumption)));
        pickDay(daily.findViewById(R.id.tv_from), LocalDate.now().minusDays(2));
        daily.findViewById(R.id.bt_query).performClick();
        // Moving the start back a day adds the wash sale: 30 + 12 = 42, with today's sale still
        // outside.
        waitFor(() -> "42.0".equals(text(daily, R.id.tv__sanke_consumption)));
    }

    @Test
    public void commodityAnalysisBestSellersAndCategoriesLessReturns() throws Exception {
        // Four of the ten colas are marked returned on the sale's first line, so cola counts as 6
        // sold for 6 × 3 = 18.00.
        JsonObject returned = sale(NOW, "现金支付", null, cola, 10, wash, 1);
        returned.getAsJsonArray("prlist").get(0).getAsJsonObject().addProperty("return_num", 4);
        sale(NOW, "微信", member, sprite, 2);
        // Dated noon on the previous month's last day, so it falls outside this month. Its 20
        // sprites show in neither tab's rows.
        sale(LocalDate.now().withDayOfMonth(1).minusDays(1).atTime(12, 0), "现金支付", null, sprite, 20);

        CommodityAnalysisActivity analysis = fromHome("商品分析", CommodityAnalysisActivity.class).get();
        ListView products = (ListView) analysis.findViewById(R.id.lv_hot_products);
        waitFor(() -> rows(products).size() == 3);
        // Rows run by count sold (6, 2, 1), not by money, since wash's 30.00 comes last.
        assertEquals(Arrays.asList("可乐 6件 18.00", "雪碧 2件 8.00", "洗车 1件 30.00"), rows(products));
        // 6 colas + 2 sprites + 1 wash = 9 items.
        assertEquals("9", text(analysis, R.id.tv_commodity_num));
        // Service 30 against drinks 18 + 8 = 26, of 56: 30 / 56 = 53.57% and 26 / 56 = 46.43%.
        assertEquals(Arrays.asList("服务:(53.57%)", "饮料:(46.43%)"), pie(analysis.findViewById(R.id.fl_category_pie)));

        // this month: last month's sale stays out
        ((TabLayout) analysis.findViewById(R.id.tab_layout)).getTabAt(2).select();
        waitFor(() -> rows(products).size() == 3);
        // This month's total is the same 18 + 8 + 30 = 56.00, without last month's sprites.
        assertEquals("56.00", text(analysis, R.id.tv_commodity_total));
    }

    @Test
    public void customerStatisticsPieFromTheMembersPurchases() throws Exception {
        // A second member who buys three times. A third member added on the next line buys nothing
        // and so falls in no bucket.
        JsonObject li = MemberEndpoints.keep(shop, MemberEndpoints.newMember(shop, "8002", "李四", "13700000002", "1", 0));
        MemberEndpoints.keep(shop, MemberEndpoints.newMember(shop, "8003", "王五", "13700000003", "1", 0));
        sale(NOW, "现金支付", member, cola, 1);
        for (int i = 0; i < 3; i++) {
            // The second member's three purchases fall today, yesterday and two days ago.
            sale(NOW.minusDays(i), "现金支付", li, cola, 1);
        }
        // The walk-in's purchase counts toward neither a bucket nor the total.
        sale(NOW, "现金支付", null, cola, 1);

        ClientStatisticsActivity statistics = fromHome("客户统计", ClientStatisticsActivity.class).get();
        PieChart pie = (PieChart) statistics.findViewById(R.id.pieChart_client);
        // Waits until the chart holds data with a nonzero sum, meaning the reply has been drawn.
        waitFor(() -> pie.getData().getYValueSum() > 0);
        List<String> slices = new ArrayList<>();
        for (PieEntry entry : pie.getData().getDataSet().getEntries()) {
            slices.add(entry.getLabel() + "=" + (int) entry.getValue());
        }
        // The first member (1 purchase) lands in 1至2次 and the second (3) in 3至4次.
        assertEquals(Arrays.asList("1至2次=1", "3至4次=1", "5至6次=0", "7至8次=0", "9次以上=0"), slices);
        // the members' purchases in place of the fixed 122
        assertEquals("4\n总次数", ReflectionHelpers.getField(pie, "centerText").toString());
    }

    @Test
    public void salesAnalysisTotalsAndCustomerRanking() throws Exception {
        // Today: the member's cola 10 = 30 and sprite 3 = 12, and a walk-in's cola 2 = 6.
        // Yesterday's wash 30 stays out of the default period.
        sale(NOW, "现金支付", member, cola, 10);
        sale(NOW, "储值卡", member, sprite, 3);
        sale(NOW, "现金支付", null, cola, 2);
        sale(NOW.minusDays(1), "现金支付", null, wash, 1);

        SalesAnalysisActivity analysis = fromHome("销售分析", SalesAnalysisActivity.class).get();
        ListView ranking = (ListView) analysis.findViewById(R.id.lv_sales_ranking);
        waitFor(() -> rows(ranking).size() == 2);
        // The member has 2 orders worth 30 + 12 = 42; the walk-in has 1 order worth 6.
        assertEquals(Arrays.asList("张三 2单 42.00", "散客 1单 6.00"), rows(ranking));
        // takings, sales, cost (可乐 costs 1.5), gross profit, best sellers
        assertEquals("48.00 3 18.00 30.00 可乐、雪碧", text(analysis, R.id.tv_sales_money) + " "
                + text(analysis, R.id.tv_order_count) + " " + text(analysis, R.id.tv_cost) + " "
                + text(analysis, R.id.tv_gross_profit) + " " + text(analysis, R.id.tv_sales_top3));

        // a customer whose amount the reply leaves out ranks last
        StubServer.Handler sales = stub.handler("GET", "api/analysis/getsalesanalysis");
        // Wraps the saved handler: the normal reply is built, then its first proList entry loses
        // order_receivable.
        stub.route("GET", "api/Analysis/GetSalesAnalysis", r -> {
            JsonObject values = (JsonObject) sales.handle(r);
            values.getAsJsonArray("proList").get(0).getAsJsonObject().remove("order_receivable");
            return values;
        });
        try {
            // A new screen is built, so its first load goes through the wrapped route.
            ListView again = (ListView) Robolectric.buildActivity(SalesAnalysisActivity.class).setup().get()
                    .findViewById(R.id.lv_sales_ranking);
            waitFor(() -> rows(again).size() == 2);
            assertEquals("散客 1单 6.00", rows(again).get(0));
        } finally {
            // Puts the saved handler back even when an assertion above fails.
            stub.route("GET", "api/Analysis/GetSalesAnalysis", sales);
        }
    }

    /** An expenditure kept as ReportEndpoints keeps it. */
    private JsonObject expenditure(int id, int category, String name, float money, LocalDateTime when) {
        // The name serves as both the category name and the item name; parentid is the category
        // id.
        JsonObject kept = new JsonObject();
        kept.addProperty("e_expenditureid", id);
        kept.addProperty("parentid", category);
        kept.addProperty("parentname", name);
        kept.addProperty("e_expenditurename", name);
        kept.addProperty("e_expenditure_money", money);
        // The note starts empty; a test may set it afterwards on the returned object, which is the
        // one kept in the shop.
        kept.addProperty("e_expenditure_node", "");
        kept.addProperty("e_expendituredate", when.format(TIME));
        synchronized (stub.data) {
            shop.expenditures.add(kept);
        }
        return kept;
    }

    /** The position in the month's list of the expenditure named name, or of its day's row (day true). */
    private static int rowOf(ListView list, String name, boolean day) {
        int at = 0;
        // Skips rows that are not PaymentInfos, the day rows, until reaching the item with this
        // name. If no item matches, the index runs past the adapter.
        while (!(list.getAdapter().getItem(at) instanceof PaymentInfos)
                || !name.equals(((PaymentInfos) list.getAdapter().getItem(at)).e_expenditurename)) {
            at++;
        }
        // With day true, walks back up over item rows to the nearest row that is not a
        // PaymentInfos, the header of that item's day.
        while (day && list.getAdapter().getItem(at) instanceof PaymentInfos) {
            at--;
        }
        return at;
    }

    @Test
    public void writeAnExpenseAndSeeItInTheMonthWithItsDetails() throws Exception {
        LocalDate lastDay = LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth());
        // the month's last day counts whole
        expenditure(9001, 1, "房租", 100, lastDay.atTime(18, 0));
        // The controller is kept so the list can be taken through stop and restart once the new
        // expense is saved.
        ActivityController<ExpenditureDetailActivity> controller = fromHome("支出明细", ExpenditureDetailActivity.class);
        ExpenditureDetailActivity list = controller.get();
        waitFor(() -> "100.00".equals(text(list, R.id.tv_sum_expenditure_money)));

        list.findViewById(R.id.ll_write_a_note).performClick();
        ModifyExpenditureActivity write = open(ModifyExpenditureActivity.class, list);
        // Saving with no category chosen is refused with a toast, and nothing starts.
        write.findViewById(R.id.bt_save).performClick();
        assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
        // The category tap is repeated on each poll until the screen records a start for result,
        // so it succeeds whatever the screen must load first.
        waitFor(() -> {
            write.findViewById(R.id.tv_category).performClick();
            return shadowOf(write).peekNextStartedActivityForResult() != null;
        });
        // Takes the intent that started the category picker; the picker is built from it so its
        // result matches this request.
        Intent pick = started(write, SelectCategoryActivity.class);
        SelectCategoryActivity categories = Robolectric.buildActivity(SelectCategoryActivity.class, pick).setup().get();
        ((ListView) categories.findViewById(R.id.lv_select_category)).performItemClick(null, 1, 1);
        result(write, pick, categories);
        assertEquals("水电费", text(write, R.id.tv_category));
        ((EditText) write.findViewById(R.id.et_money)).setText("35.5");
        ((EditText) write.findViewById(R.id.et_remark)).setText("十二月电费");
        write.findViewById(R.id.bt_save).performClick();
        // The screen finishes only once the save has gone through.
        waitFor(write::isFinishing);

        // Moving the list through pause, stop, restart and resume makes it load the month again
        // with the new expense.
        controller.pause().stop().restart().resume();
        // The earlier 100 plus the new 35.5 gives 135.50.
        waitFor(() -> "135.50".equals(text(list, R.id.tv_sum_expenditure_money)));
        ListView days = (ListView) list.findViewById(R.id.lv_expenditure_detail);
        int day = rowOf(days, "水电费", true);
        // a day's sum stays the same however often its row is drawn
        days.getAdapter().getView(day, null, days);
        // The new expense falls on today. If today is the month's last day, it shares its day with
        // the rent (100 + 35.50); otherwise its day holds only 35.50.
        assertEquals(lastDay.equals(LocalDate.now()) ? "支出：135.50" : "支出：35.50",
                text(days.getAdapter().getView(day, null, days), R.id.tv_day_sum));
        // Tapping the item row, found without the day flag, opens that expense's details.
        days.getAdapter().getView(rowOf(days, "水电费", false), null, days).performClick();
        ExpenditureItemDetailActivity detail = open(ExpenditureItemDetailActivity.class, list);
        assertEquals("水电费 35.5 十二月电费", text(detail, R.id.tv_expenditure_name) + " "
                + text(detail, R.id.tv_expenditure_money) + " " + text(detail, R.id.tv_remarks_content));
        // The back icon finishes the details screen.
        detail.findViewById(R.id.iv_tool_bar_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void modifyingFromTheDetailsShowsTheNewAmountAndDeleteRemovesIt() throws Exception {
        JsonObject kept = expenditure(9002, 1, "房租", 100, NOW);
        // The note is set on the kept object itself, so the stub serves it with the note.
        kept.addProperty("e_expenditure_node", "押金");
        ExpenditureDetailActivity list = Robolectric.buildActivity(ExpenditureDetailActivity.class).setup().get();
        ListView days = (ListView) list.findViewById(R.id.lv_expenditure_detail);
        // Two rows: one day header and the rent item beneath it, at position 1.
        waitFor(() -> days.getAdapter().getCount() == 2);
        days.getAdapter().getView(1, null, days).performClick();
        ExpenditureItemDetailActivity detail = open(ExpenditureItemDetailActivity.class, list);

        detail.findViewById(R.id.bt_modify).performClick();
        Intent request = started(detail, ModifyExpenditureActivity.class);
        ModifyExpenditureActivity modify = Robolectric.buildActivity(ModifyExpenditureActivity.class, request).setup().get();
        ((EditText) modify.findViewById(R.id.et_money)).setText("150");
        ((EditText) modify.findViewById(R.id.et_remark)).setText("");
        modify.findViewById(R.id.bt_save).performClick();
        waitFor(modify::isFinishing);
        // Hands the modify screen's result to the details screen, which redraws from it.
        result(detail, request, modify);
        // The stub's kept object was changed in place, so the save reached the server.
        assertEquals(150f, kept.get("e_expenditure_money").getAsFloat(), 0);
        assertEquals("150.0", text(detail, R.id.tv_expenditure_money));
        // The blanked remark shows as 无.
        assertEquals("无", text(detail, R.id.tv_remarks_content));

        // Delete asks first; the positive button of the latest dialog confirms.
        detail.findViewById(R.id.bt_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // The stub's list is empty once the only expenditure is deleted.
        assertTrue(shop.expenditures.isEmpty());
    }

    @Test
    public void expenditureReportByCategoryTodayAndYesterday() throws Exception {
        // Today: rent 100 + 20 = 120 and utilities 50. Yesterday: utilities 70.
        expenditure(9003, 1, "房租", 100, NOW);
        expenditure(9004, 2, "水电费", 50, NOW);
        expenditure(9005, 1, "房租", 20, NOW);
        expenditure(9006, 2, "水电费", 70, NOW.minusDays(1));
        ExpenditureDetailActivity list = Robolectric.buildActivity(ExpenditureDetailActivity.class).setup().get();
        // The report icon on the expenditure list opens the report screen.
        list.findViewById(R.id.iv_report).performClick();
        ExpenditureReportActivity report = open(ExpenditureReportActivity.class, list);
        ListView categories = (ListView) report.findViewById(R.id.lv_expenditure_category);
        waitFor(() -> rows(categories).size() == 2);
        // 120 / 170 = 70.59% and 50 / 170 = 29.41%, with the two rent items merged into one row.
        assertEquals(Arrays.asList("房租 70.59% 120.00", "水电费 29.41% 50.00"), rows(categories));
        assertEquals("170.00", text(report, R.id.tv_expenditure_total));

        ((TabLayout) report.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitFor(() -> rows(categories).size() == 1);
        // Yesterday holds only the 70 of utilities, which makes 100.00%.
        assertEquals(Arrays.asList("水电费 100.00% 70.00"), rows(categories));
    }

    @Test
    public void aMonthThatFailsToLoadKeepsNoneOfTheMonthBefore() throws Exception {
        expenditure(9007, 1, "房租", 100, NOW);
        ExpenditureDetailActivity list = Robolectric.buildActivity(ExpenditureDetailActivity.class).setup().get();
        waitFor(() -> "100.00".equals(text(list, R.id.tv_sum_expenditure_money)));
        // Kept so finally can restore the normal list route.
        StubServer.Handler expenditures = stub.handler("GET", "api/expenditure/getexpenditurelist");
        // Every month request now fails with Refused, whose message the screen shows as a toast.
        stub.route("GET", "api/Expenditure/GetExpenditureList", r -> {
            throw new StubServer.Refused("暂不可用");
        });
        try {
            LocalDate month = LocalDate.now().minusMonths(1);
            // Picks the same day one month back in the month picker, which starts the failing
            // load.
            pickDay(list.findViewById(R.id.tv_select_date), month);
            waitFor(() -> "暂不可用".equals(ShadowToast.getTextOfLatestToast()));
            // The label still moves to the chosen month, with the month unpadded (for example
            // 2024年3月).
            assertEquals(month.getYear() + "年" + month.getMonthValue() + "月", text(list, R.id.tv_select_date));
            // The sum and rows are emptied, not left showing the current month's 100.
            assertEquals("0.00", text(list, R.id.tv_sum_expenditure_money));
            assertEquals(0, ((ListView) list.findViewById(R.id.lv_expenditure_detail)).getAdapter().getCount());
        } finally {
            // Restores the saved handler whatever the assertions did.
            stub.route("GET", "api/Expenditure/GetExpenditureList", expenditures);
        }
    }
}
