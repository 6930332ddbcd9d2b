/*
 * Drives the take-out screens under Robolectric against the stub server: the dashboard, the order
 * center's four tabs and their row actions, settings, platform binding and paged loading. newShop
 * gives each test its own shop and logs in; order and named have the stub receive an order and set
 * its stub_status, returning the stub's own record, which tests edit to steer later replies and
 * read to check what the app sent. start builds a screen, next follows to the one it started, tab
 * waits until a tab's rows are laid out, and tests that swap a stub route restore the old handler
 * in finally.
 */
package com.obderen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.luoxudong.app.threadpool.ThreadPoolHelp;
import com.obderen.activity.BindTOAccountActivity;
import com.obderen.activity.BindTakeOutActivity;
import com.obderen.activity.CancelOrderReasonActivity;
import com.obderen.activity.FastReportActivity;
import com.obderen.activity.OrderCenterActivity;
import com.obderen.activity.TakeOutCourseActivity;
import com.obderen.activity.TakeOutOrderDetailActivity;
import com.obderen.activity.TakeOutSettingActivty;
import com.obderen.activity.TakeOutShopDetailActivity;
import com.obderen.activity.UnBindTOAccountActivity;
import com.obderen.fragment.OrderDrawbackFragment;
import com.obderen.fragment.OrderUnconfirmedFragment;
import com.obderen.fragment.OrderUnderwayFragment;
import com.obderen.fragment.TakeOutFragment;
import com.obderen.stub.Shop;
import com.obderen.stub.StubServer;
import com.obderen.stub.TakeOutEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import woyou.aidlservice.jiuiv5.WoyouPrinterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Take-out orders (外卖): the take-out tab, its order center and settings, against the stub. */
@Config(qualifiers = "w400dp-h2000dp") // every order row of a tab on the screen
public class TakeOutTest extends StubTestBase {

    /**
     * Static so the count runs on across tests, whose instances are made anew; newShop pads it to
     * four digits, so the third shop made gets the suffix 0003, and numbers keep one length only
     * until the count passes 9999.
     */
    private static final AtomicInteger SHOPS = new AtomicInteger();
    /**
     * Set by newShop before each test; every order helper attaches its orders to this shop.
     */
    private Shop shop;
    /**
     * The stub's take-out endpoints, looked up per test; receiveOrder and requestRefund go through
     * it.
     */
    private TakeOutEndpoints platforms;

    /** The screen the take-out tab is shown in, for the tests that do not need the whole main screen. */
    public static class Host extends AppCompatActivity {
        /**
         * The AppCompat theme is set before super.onCreate so the support activity's window is
         * made with it; the layout supplies the container wv_mobile_micro_shop that the dashboard
         * tests replace with a TakeOutFragment.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_takeout_web);
        }
    }

    /**
     * Runs after the base class's resetSingletons, so tryLogin is called on a fresh Credential
     * instance with this test's shop before any screen is built.
     */
    @Before
    public void newShop() throws Exception {
        // each test has a shop of its own
        String mobile = "1375500" + String.format("%04d", SHOPS.incrementAndGet());
        shop = stub.data.addShop(mobile, "pw", "外卖小店");
        platforms = TakeOutEndpoints.of(stub);
        Credential.sharedInstance().tryLogin(mobile, "pw", "waimai");
    }

    /**
     * Has the stub receive an order of the given source for customer 顾客 plus the source (source 3
     * gives 顾客3), then overrides its stub_status. Dishes come as name, quantity, price triples;
     * with none, one 米饭 at 2.0 is used. As the tests use it, status 1 to 4 puts the order on tabs
     * 0 to 3 (unconfirmed, underway, completed, refunds), and 0 marks it refused, cancelled or
     * refunded.
     */
    private JsonObject order(int source, int status, Object... dishes) {
        JsonObject order = platforms.receiveOrder(shop, source, "顾客" + source, dishes.length > 0 ? dishes : new Object[]{"米饭", 1, 2.0});
        order.addProperty("stub_status", status);
        return order;
    }

    /**
     * Reads the status the stub holds now, which changes as the app's requests are served, so
     * tests poll it inside waitFor or served.
     */
    private static int state(JsonObject order) {
        return order.get("stub_status").getAsInt();
    }

    /**
     * setup runs the activity up to resumed and visible; intent may be null for a plain start.
     * TakeOutPushTest uses this and tab too.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Pops the next intent the from screen started, so each call consumes one, checks it names
     * type and builds that screen with it; if nothing was started, intent is null and the test
     * fails here.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The order center on the tab's page, once its list has loaded. */
    static <F extends Fragment> RecyclerView tab(OrderCenterActivity center, int page, Class<F> type) throws Exception {
        ((ViewPager) center.findViewById(R.id.vpMain)).setCurrentItem(page);
        // Waits until the page's fragment has a view, an adapter and a child for every adapter
        // item, so every row is laid out; that needs the tall screen set in Config. Adapters hold
        // one item more than the orders listed, hence the tests' minus one.
        waitFor(() -> list(center, type) != null && list(center, type).getAdapter() != null
                && list(center, type).getChildCount() >= list(center, type).getAdapter().getItemCount());
        return list(center, type);
    }

    /**
     * Returns the rv_order list of the first fragment of that type whose view exists; null while
     * the page's view is not made or after the pager let it go, which is why tab keeps asking.
     */
    private static RecyclerView list(OrderCenterActivity center, Class<?> type) {
        for (Fragment fragment : center.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return (RecyclerView) fragment.getView().findViewById(R.id.rv_order);
            }
        }
        return null;
    }

    /** A row's action: 0 print, 1 refuse, 2 self_delivery, 3 delivery, 4 agree. */
    private static View button(RecyclerView list, int row, int index) {
        // Indexes all children of rl_all_btn, hidden ones included, so a slot number names the
        // same view whatever the row shows.
        return ((RelativeLayout) list.getChildAt(row).findViewById(R.id.rl_all_btn)).getChildAt(index);
    }

    /** The buttons a row shows lie inside the row, left to right in their order, none over another. */
    private static boolean buttonsApart(RecyclerView list, int row) {
        ViewGroup buttons = (ViewGroup) list.getChildAt(row).findViewById(R.id.rl_all_btn);
        // left holds the right edge of the last visible button; a visible one starting left of it
        // overlaps, and one of width 0 was not laid out. Example: buttons at 0–80 and 90–170 in a
        // group 200 wide pass, while a second one starting at 70 fails, as does a last edge at
        // 210.
        int left = 0;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            if (button.getVisibility() == View.VISIBLE) {
                if (button.getLeft() < left || button.getWidth() == 0) {
                    return false;
                }
                left = button.getRight();
            }
        }
        // Hidden buttons are skipped, so a row with none visible passes with left still 0.
        return left <= buttons.getWidth();
    }

    private static String label(RecyclerView list, int row, int index) {
        // Used to see which action a slot offers now, since the same view's text changes with the
        // order's delivery state.
        return ((TextView) button(list, row, index)).getText().toString();
    }

    /** Clicks a row's view (past the rows' double-click guard). */
    private static void click(View view) throws Exception {
        // Idling the main looper 1100 ms moves Robolectric's clock that far and runs every reply
        // queued meanwhile, so the click lands on an up-to-date screen; clickNow is the variant
        // that skips running them.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        view.performClick();
    }

    private static View dialogView(int id) {
        // Looks id up in the latest dialog the app made, so callers wait for the dialog before
        // typing or clicking in it.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static void type(int id, String text) {
        ((EditText) dialogView(id)).setText(text);
    }

    /** The view showing exactly this text. */
    private static View withText(View root, String text) {
        // Depth first in child order: the first view whose whole text equals text wins, and
        // partial matches never count; the settings test uses it to pick the 2 in the copies
        // dialog.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Package-visible so TakeOutPushTest can read a row's fields through its static import.
     */
    static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    private static TextView text(Activity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    @Test
    public void dashboardShowsTheFiguresRankingPlatformsAndQuickReport() throws Exception {
        // One accepted order with five different dishes gives five ranking entries; the cola order
        // below gives the sixth.
        order(2, 2, "黄焖鸡", 2, 20.0, "米饭", 1, 0.0, "汤", 1, 0.0, "青菜", 1, 0.0, "豆腐", 1, 0.0);
        order(3, 3, "可乐", 3, 3.0);
        order(2, 1, "米饭", 9, 2.0); // not accepted: not counted
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TakeOutFragment dashboard = new TakeOutFragment();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.wv_mobile_micro_shop, dashboard).commitNow();
        View view = dashboard.getView();
        ListView ranking = (ListView) view.findViewById(R.id.lv_sales_ranking);
        // Six entries: 黄焖鸡, 米饭, 汤, 青菜, 豆腐 and 可乐.
        waitFor(() -> ranking.getAdapter() != null && ranking.getAdapter().getCount() == 6);
        // 可乐 leads with 3 sold; had the status-1 order counted, 米饭 would lead with 1 + 9 = 10.
        assertEquals("可乐", ((com.obderen.bean.takeout.FoodRankInfo) ranking.getAdapter().getItem(0)).product_name);
        // the list is tall enough for every row, the last one whole
        waitFor(() -> ranking.getChildCount() == 6 && ranking.getChildAt(5).getBottom() <= ranking.getHeight());
        ViewPager cards = (ViewPager) view.findViewById(R.id.viewPager);
        // Four period cards; index 3 is the day's card, instantiated directly through the adapter
        // rather than by paging to it.
        assertEquals(4, cards.getAdapter().getCount());
        // 本日: 2 orders, 45 + 14 yuan
        View today = (View) cards.getAdapter().instantiateItem(cards, 3);
        assertEquals("本日 2 ￥59.00", text(today, R.id.tv_card_period).getText() + " " + text(today, R.id.tv_card_count).getText()
                + " " + text(today, R.id.tv_card_money).getText());
        PieChart platformsPie = (PieChart) view.findViewById(R.id.pieChart_platform);
        waitFor(() -> platformsPie.getData() != null);
        // One slice per source among the counted orders: sources 2 and 3.
        assertEquals(2, platformsPie.getData().getDataSet().getEntries().size());
        // two customers, each of whom ordered once
        PieChart customersPie = (PieChart) view.findViewById(R.id.pieChart);
        waitFor(() -> customersPie.getData() != null);
        // Customers are grouped by how many orders each placed: the group labelled 1 holds 顾客2 and
        // 顾客3, so its value is 2.
        assertEquals("1", customersPie.getData().getDataSet().getEntries().get(0).getLabel());
        assertEquals(2f, customersPie.getData().getDataSet().getEntries().get(0).getValue(), 0);

        // the quick report: today's orders
        ((android.widget.GridView) view.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        FastReportActivity report = next(host, FastReportActivity.class);
        RecyclerView rows = (RecyclerView) report.findViewById(R.id.rv_order_record);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals("59.0", text(report, R.id.tv_money).getText().toString());
        ((android.widget.GridView) view.findViewById(R.id.gridview)).performItemClick(null, 3, 3);
        TakeOutCourseActivity course = next(host, TakeOutCourseActivity.class);
        assertEquals("file:///android_asset/takeout_course.jpg", shadowOf((WebView) course.findViewById(R.id.webview)).getLastLoadedUrl());
        course.getAssets().open("takeout_course.jpg").close(); // the app's package holds the image
    }

    @Test
    public void orderCenterTabsListTheirOrdersAndKeepThemWhenShownAgain() throws Exception {
        order(2, 1);
        order(3, 1);
        order(2, 2);
        order(4, 3);
        order(2, 4);
        OrderCenterActivity center = start(OrderCenterActivity.class, null);
        // Status 1 gives two rows on tab 0, statuses 2, 3 and 4 one each on tabs 1 to 3; each
        // count drops the adapter's extra item.
        assertEquals(2, tab(center, 0, OrderUnconfirmedFragment.class).getAdapter().getItemCount() - 1);
        assertEquals(1, tab(center, 1, OrderUnderwayFragment.class).getAdapter().getItemCount() - 1);
        assertEquals(1, tab(center, 2, com.obderen.fragment.OrderCompletedFragment.class).getAdapter().getItemCount() - 1);
        assertEquals(1, tab(center, 3, OrderDrawbackFragment.class).getAdapter().getItemCount() - 1);
        // back on the first tab, whose view was let go: the same rows, once each
        RecyclerView first = tab(center, 0, OrderUnconfirmedFragment.class);
        // Three items means the two orders plus the extra one, and three children means no row was
        // added twice when the page was made again.
        waitFor(() -> first.getAdapter().getItemCount() == 3 && first.getChildCount() == 3);
        assertTrue(text(first.getChildAt(0), R.id.tv_delivery_name).getText().toString().startsWith("顾客"));
    }

    @Test
    public void orderDetailShowsTheOrderAndItsDishes() throws Exception {
        JsonObject order = order(3, 1, "鱼香肉丝", 1, 28.0, "米饭", 2, 2.0);
        OrderCenterActivity center = start(OrderCenterActivity.class, null);
        RecyclerView list = tab(center, 0, OrderUnconfirmedFragment.class);
        // The row's more-detail view opens the detail screen with that order.
        click(list.getChildAt(0).findViewById(R.id.tv_more_detail));
        TakeOutOrderDetailActivity detail = next(center, TakeOutOrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_order_no).getText().length() > 0);
        // The order number shown must be the stub record's meituan_orderid_view field.
        assertEquals(order.get("meituan_orderid_view").getAsString(), text(detail, R.id.tv_order_no).getText().toString());
        assertEquals("3", text(detail, R.id.tv_account).getText().toString());
        // One detail row per dish: 鱼香肉丝 and 米饭.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_order_detail)).getAdapter().getItemCount());
        assertEquals("37.0", text(detail, R.id.tv_received).getText().toString());
    }

    @Test
    public void acceptOneOrderAndRejectAnotherWithAReason() throws Exception {
        JsonObject rejected = order(2, 1);
        JsonObject accepted = order(2, 1);
        OrderCenterActivity center = start(OrderCenterActivity.class, null);
        RecyclerView list = tab(center, 0, OrderUnconfirmedFragment.class);
        click(list.getChildAt(0).findViewById(R.id.btn_agree)); // the newest first
        waitFor(() -> "接单成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Accepting moves the stub's order to status 2, the underway tab.
        assertEquals(2, state(accepted));
        // 进行中, first shown with no orders, lists the accepted one when pulled
        RecyclerView underwayList = tab(center, 1, OrderUnderwayFragment.class);
        ((OrderUnderwayFragment) center.getSupportFragmentManager().getFragments().get(1)).onRefresh();
        // One accepted order plus the extra item.
        waitFor(() -> underwayList.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, underwayList.getVisibility());
        ((ViewPager) center.findViewById(R.id.vpMain)).setCurrentItem(0);

        // With the accepted order gone, row 0 now holds the order to refuse.
        click(list.getChildAt(0).findViewById(R.id.btn_refuse));
        // The for-result intent is peeked, not popped, so next can still pop it and receiveResult
        // can be matched with it.
        Intent ask = shadowOf(center).peekNextStartedActivityForResult().intent;
        CancelOrderReasonActivity reason = next(center, CancelOrderReasonActivity.class);
        ((EditText) reason.findViewById(R.id.et_inputinfo)).setText("店铺太忙");
        reason.findViewById(R.id.confirm).performClick();
        assertTrue(reason.isFinishing());
        // The reason screen's result intent is handed to center by hand against the request; the
        // refusal's toast is awaited next.
        shadowOf(center).receiveResult(ask, Activity.RESULT_OK, shadowOf(reason).getResultIntent());
        waitFor(() -> "拒绝成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, state(rejected));
        // The stub records the reason code the app sent with the refusal.
        assertEquals("2001", rejected.getAsJsonObject("stub_cancel").get("code").getAsString());
        // Only the extra item is left.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void crowdSourcedDeliveryWithTheQuotedFeeATipAndItsCancelling() throws Exception {
        JsonObject order = order(2, 2);
        order.addProperty("stub_distance", 4200); // 5 + 2 yuan
        OrderCenterActivity center = start(OrderCenterActivity.class, null);
        RecyclerView list = tab(center, 1, OrderUnderwayFragment.class);
        click(button(list, 0, 3)); // 众包配送
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog shows the fee quoted for this distance.
        assertEquals("配送费用：7.00", ((TextView) dialogView(R.id.dispacth_cost)).getText().toString());
        // The 1.5 typed here ends up as the dispatch's first tip, as the sum checked below shows.
        type(R.id.et_dispacth_costs, "1.5");
        dialogView(R.id.ok).performClick();
        waitFor(() -> order.get("meituan_reserve_state").getAsInt() == 1);
        // The fee booked is the quoted 7.0, not the typed amount.
        assertEquals(7.0, order.getAsJsonObject("stub_dispatch").get("fee").getAsDouble(), 0.001);
        waitFor(() -> "已预下单".equals(text(list.getChildAt(0), R.id.tv_state).getText().toString()));
        // After the state label changes, the row's visible buttons must still lie apart inside the
        // row.
        waitFor(() -> buttonsApart(list, 0));

        click(button(list, 0, 2)); // 加小费
        type(R.id.et_add_tip, "2");
        dialogView(R.id.ok).performClick();
        // Tips add up: 1.5 given when booking plus 2 now makes 3.5.
        waitFor(() -> order.getAsJsonObject("stub_dispatch").get("tip").getAsDouble() == 3.5);

        click(button(list, 0, 3)); // 取消配送
        // Cancelling puts slot 3 back to offering a crowd-sourced booking, and the stub's reserve
        // state back to 0.
        waitFor(() -> "众包配送".equals(label(list, 0, 3)));
        assertEquals(0, order.get("meituan_reserve_state").getAsInt());
    }

    @Test
    public void selfDeliveryDedicatedDeliveryAndElemeDelivery() throws Exception {
        JsonObject eleme = order(3, 2);
        JsonObject dedicated = order(2, 2);
        // With logistics_code set as here, this row offers the platform's own delivery at slot 2.
        dedicated.addProperty("logistics_code", 1001);
        JsonObject self = order(2, 2);
        OrderCenterActivity center = start(OrderCenterActivity.class, null);
        RecyclerView list = tab(center, 1, OrderUnderwayFragment.class);
        // rows newest first: self, dedicated, eleme
        click(button(list, 0, 4)); // 自配送
        type(R.id.dispacth_name, "王师傅");
        type(R.id.et_dispacth_phone, "13900001111");
        dialogView(R.id.ok).performClick();
        // Once a courier is named, slot 4 turns into confirming delivery, and clicking it
        // completes the order with status 3.
        waitFor(() -> "确认送达".equals(label(list, 0, 4)));
        assertEquals("王师傅", self.getAsJsonObject("stub_courier").get("name").getAsString());
        click(button(list, 0, 4)); // 确认送达
        waitFor(() -> state(self) == 3);

        click(button(list, 1, 2)); // 美团专送
        // The platform's own delivery is booked without a dialog; slot 3 then offers cancelling
        // it.
        waitFor(() -> "取消配送".equals(label(list, 1, 3)));
        assertEquals("dedicated", dedicated.getAsJsonObject("stub_dispatch").get("kind").getAsString());
        waitFor(() -> buttonsApart(list, 1));
        click(button(list, 1, 3)); // 取消配送, where the booked row offers it
        waitFor(() -> dedicated.get("meituan_reserve_state").getAsInt() == 0 && !"取消配送".equals(label(list, 1, 3)));

        // The source-3 row asks for a fee in a dialog before booking.
        click(button(list, 2, 2)); // 呼叫配送
        type(R.id.et_add_tip, "9");
        dialogView(R.id.ok).performClick();
        // A fee of 9 is refused with a toast giving the 1 to 8 range, and nothing is booked.
        waitFor(() -> "配送费须为1到8元".equals(ShadowToast.getTextOfLatestToast()));
        click(button(list, 2, 2));
        type(R.id.et_add_tip, "6");
        dialogView(R.id.ok).performClick();
        // On this row the cancel action appears at slot 2 itself, unlike source-2 rows, where it
        // is slot 3.
        waitFor(() -> "取消配送".equals(label(list, 2, 2)));
        assertEquals(6, eleme.getAsJsonObject("stub_dispatch").get("fee").getAsInt());
        click(button(list, 2, 2)); // 取消配送
        waitFor(() -> eleme.get("meituan_reserve_state").getAsInt() == 0);
    }

    @Test
    public void baiduRowsKeepTheirButtonsInPlaceWhenRedrawn() throws Exception {
        order(2, 2);
        order(4, 2);
        OrderCenterActivity center = start(OrderCenterActivity.class, null);
        RecyclerView list = tab(center, 1, OrderUnderwayFragment.class);
        OrderUnderwayFragment underway = (OrderUnderwayFragment) center.getSupportFragmentManager().getFragments().get(1);
        underway.onRefresh(); // the list is drawn again
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        // Rows newest first: source 4 at row 0, source 2 at row 1; after redrawing, both keep
        // print at slot 0 and the btn_agree view at slot 4, which on a source-2 underway row reads
        // 自配送.
        for (int row = 0; row < 2; row++) {
            assertEquals(R.id.btn_print, button(list, row, 0).getId());
            assertEquals(R.id.btn_agree, button(list, row, 4).getId());
        }
        assertEquals("自配送", label(list, 1, 4));
    }

    @Test
    public void underwayRowsShowTheirOwnTimeRemarkAndButtonsWhenRedrawn() throws Exception {
        JsonObject order = order(2, 2);
        // The stored timestamp must be shown with a space where the T stands.
        order.addProperty("sv_creation_date", "2026-12-17T12:30:00");
        order.addProperty("sv_remark", "多放辣");
        order.addProperty("meituan_reserve_state", 1); // a crowd-sourced delivery booked
        OrderCenterActivity center = start(OrderCenterActivity.class, null);
        RecyclerView list = tab(center, 1, OrderUnderwayFragment.class);
        assertEquals("2026-12-17 12:30:00", text(list.getChildAt(0), R.id.tv_create_time).getText().toString());
        assertEquals("取消配送", label(list, 0, 3));
        // the booking is gone, the platform's own delivery is offered, and so is the remark
        order.addProperty("meituan_reserve_state", 0);
        order.addProperty("logistics_code", 1001);
        order.remove("sv_remark");
        ((OrderUnderwayFragment) center.getSupportFragmentManager().getFragments().get(1)).onRefresh();
        // The same row view is bound again after refresh: slot 2 must offer the platform delivery,
        // slot 3 be hidden and the remark empty, so nothing from the earlier binding carries over.
        waitFor(() -> list.getChildCount() == 2 && "美团专送".equals(label(list, 0, 2)));
        assertEquals(View.GONE, button(list, 0, 3).getVisibility());
        assertEquals("", text(list.getChildAt(0), R.id.tv_remark).getText().toString());
    }

    @Test
    public void aTicketPrintsTheOrderWhosePrintWasClicked() throws Exception {
        JsonObject printed = order(2, 2);
        order(2, 2);
        // Text printed so far is cleared, and the printer intent is bound to a service that
        // records what is printed.
        WoyouPrinterStandIn.clear();
        Intent woyou = new Intent().setPackage("woyou.aidlservice.jiuiv5").setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(woyou,
                new ComponentName("woyou.aidlservice.jiuiv5", "PrinterService"), new WoyouPrinterStandIn());
        OrderCenterActivity center = start(OrderCenterActivity.class, null);
        RecyclerView list = tab(center, 1, OrderUnderwayFragment.class);
        CountDownLatch busy = new CountDownLatch(1); // the printer still on an earlier ticket
        // This task on ThreadPoolHelp's single-thread executor blocks until busy is counted down,
        // so work queued behind it on that executor waits while both clicks happen.
        ThreadPoolHelp.Builder.single().builder().execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        try {
            // Print on row 1, which holds the older order.
            click(button(list, 1, 0)); // 打印 the older order
            click(list.getChildAt(0).findViewById(R.id.tv_more_detail)); // the newer one's details
        } finally {
            // Released in finally, so the pool thread is not left blocked if a click throws.
            busy.countDown();
        }
        waitFor(() -> WoyouPrinterStandIn.text().contains("美团外卖"));
        // The ticket must carry the clicked order's daily serial number, not that of the newer
        // order opened in between.
        assertTrue(WoyouPrinterStandIn.text().contains("#" + printed.get("everyday_serialnumber").getAsString() + "美团外卖"));
    }

    @Test
    public void aSecondCrowdDispatchQuotesAndConfirmsOnlyItsOwnOrder() throws Exception {
        JsonObject booked = order(2, 2);
        booked.addProperty("stub_distance", 6200); // 9 yuan
        JsonObject order = order(2, 2); // 5 yuan
        // the platform is slow to quote
        String path = "api/TakeOutFood/GetQueryZbShippingFeeByOrderIds";
        StubServer.Handler quotes = stub.handler("GET", path);
        // Each quote request is delayed 800 ms and then passed to the original handler, which
        // finally puts back.
        stub.route("GET", path, r -> {
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return quotes.handle(r);
        });
        try {
            OrderCenterActivity center = start(OrderCenterActivity.class, null);
            RecyclerView list = tab(center, 1, OrderUnderwayFragment.class);
            // rows newest first: order, booked
            click(button(list, 1, 3)); // 众包配送: prepared, not confirmed
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            dialogView(R.id.ok).performClick();
            // Preparing the first booking sets its reserve state to 1.
            waitFor(() -> booked.get("meituan_reserve_state").getAsInt() == 1);
            click(button(list, 0, 3));
            waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
            // The second order, at the default distance, is quoted 5.00.
            assertEquals("配送费用：5.00", ((TextView) dialogView(R.id.dispacth_cost)).getText().toString());
            order.addProperty("stub_distance", 4200); // the fee goes up to 7 yuan meanwhile
            dialogView(R.id.ok).performClick(); // refused: the quoted fee is out of date
            click(button(list, 0, 3)); // tried again at the new fee
            waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                    && "配送费用：7.00".equals(((TextView) dialogView(R.id.dispacth_cost)).getText().toString()));
            dialogView(R.id.ok).performClick();
            waitFor(() -> order.get("meituan_reserve_state").getAsInt() == 1);
            // Confirming the second order must leave the first booking unconfirmed.
            assertFalse(booked.getAsJsonObject("stub_dispatch").get("confirmed").getAsBoolean());
        } finally {
            stub.route("GET", path, quotes);
        }
    }

    @Test
    public void aCrowdDispatchWithoutAQuoteIsNotSent() throws Exception {
        JsonObject order = order(2, 2);
        OrderCenterActivity center = start(OrderCenterActivity.class, null);
        RecyclerView list = tab(center, 1, OrderUnderwayFragment.class);
        // Set after the list is shown, so the row still offers the crowd-sourced booking that the
        // quote now lacks.
        order.addProperty("logistics_code", 1001); // the platform no longer quotes a crowd-sourced fee
        click(button(list, 0, 3)); // 众包配送, as the list still offers
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog shows the no-information text instead of a fee.
        assertEquals("暂无信息", ((TextView) dialogView(R.id.dispacth_cost)).getText().toString());
        dialogView(R.id.ok).performClick();
        // OK then only shows a toast, and the stub never gets a dispatch for the order.
        assertEquals("暂无配送费信息", ShadowToast.getTextOfLatestToast());
        assertFalse(order.has("stub_dispatch"));
    }

    @Test
    public void pullingTheUnderwayTabBeforeItsFirstPageListsEachOrderOnce() throws Exception {
        order(2, 2);
        // the pages come once the tab is pulled
        String path = "api/TakeOutFood/GetTakeOutPageList";
        StubServer.Handler pages = stub.handler("GET", path);
        CountDownLatch pulled = new CountDownLatch(1);
        // Every page request waits up to 60 seconds for pulled, so the first load is still out
        // when onRefresh asks again.
        stub.route("GET", path, r -> {
            try {
                pulled.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return pages.handle(r);
        });
        try {
            OrderCenterActivity center = start(OrderCenterActivity.class, null);
            ((ViewPager) center.findViewById(R.id.vpMain)).setCurrentItem(1);
            ((OrderUnderwayFragment) center.getSupportFragmentManager().getFragments().get(1)).onRefresh();
            // Releases both the first load and the pull.
            pulled.countDown();
            RecyclerView list = tab(center, 1, OrderUnderwayFragment.class);
            for (int i = 0; i < 10; i++) { // both replies in
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(30);
            }
            // One order plus the extra item: the two replies must not list the order twice.
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            // Counted down again in finally so a failing test leaves no stub thread waiting;
            // counting down a latch already at zero does nothing.
            pulled.countDown();
            stub.route("GET", path, pages);
        }
    }

    @Test
    public void cancellingAnUnderwayOrderAfterARefreshRemovesItsRow() throws Exception {
        JsonObject order = order(3, 2);
        OrderCenterActivity center = start(OrderCenterActivity.class, null);
        RecyclerView list = tab(center, 1, OrderUnderwayFragment.class);
        OrderUnderwayFragment underway = (OrderUnderwayFragment) center.getSupportFragmentManager().getFragments().get(1);
        // The list is refreshed first, so the cancel acts on the redrawn row.
        underway.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        click(button(list, 0, 1)); // 取消订单
        Intent ask = shadowOf(center).peekNextStartedActivityForResult().intent;
        CancelOrderReasonActivity reason = next(center, CancelOrderReasonActivity.class);
        reason.findViewById(R.id.confirm).performClick(); // 饿了么: the first reason, no note needed
        shadowOf(center).receiveResult(ask, Activity.RESULT_OK, shadowOf(reason).getResultIntent());
        waitFor(() -> "取消成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, state(order));
        // The stub records the reason code this source's first reason sends.
        assertEquals("others", order.getAsJsonObject("stub_cancel").get("code").getAsString());
        // Only the extra item is left.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void refundRequestsAreAgreedOrRefused() throws Exception {
        JsonObject refused = order(2, 2);
        JsonObject agreed = order(3, 3);
        // requestRefund moves both to the refunds tab; the newer one, to be agreed, is row 0.
        platforms.requestRefund(refused);
        platforms.requestRefund(agreed);
        OrderCenterActivity center = start(OrderCenterActivity.class, null);
        RecyclerView list = tab(center, 3, OrderDrawbackFragment.class);
        click(list.getChildAt(0).findViewById(R.id.btn_self_delivery)); // 同意退款
        // Agreeing a refund sets the order's status to 0.
        waitFor(() -> state(agreed) == 0);
        // One refund row plus the extra item, each laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        click(list.getChildAt(0).findViewById(R.id.btn_refuse)); // 拒绝退款
        // Refusing puts the order back to status 2, where it was before the request, and
        // stub_refund records agreed as false.
        waitFor(() -> state(refused) == 2);
        assertFalse(refused.getAsJsonObject("stub_refund").get("agreed").getAsBoolean());
    }

    @Test
    public void settingsShowAndChangeTheSwitchTheStubHoldsAndTheCopies() throws Exception {
        // The switch's value lives in the stub's shop; the screen must load it as checked.
        shop.takeOutAutoPrint = true;
        TakeOutSettingActivty settings = start(TakeOutSettingActivty.class, null);
        com.suke.widget.SwitchButton onOff = (com.suke.widget.SwitchButton) settings.findViewById(R.id.switch_btn);
        waitFor(onOff::isChecked);
        onOff.performClick();
        // Clicking the switch saves off to the stub.
        waitFor(() -> !shop.takeOutAutoPrint);

        settings.findViewById(R.id.rl_kitchen_count).performClick();
        // Picking 2 in the copies dialog changes the label and is kept in the takeout_config
        // preferences under kitchen.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2").performClick();
        assertEquals("2份", text(settings, R.id.tv_kitchen_count).getText().toString());
        assertEquals("2", settings.getSharedPreferences("takeout_config", 0).getString("kitchen", null));
    }

    @Test
    public void bindAPlatformSeeItsStoreAndUnbindIt() throws Exception {
        BindTakeOutActivity bind = start(BindTakeOutActivity.class, null);
        bind.findViewById(R.id.rl_platform_meituan).performClick();
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        BindTOAccountActivity page = next(bind, BindTOAccountActivity.class);
        // The authorization page the binding screen loads in its WebView; visit fetches it outside
        // the app.
        String url = shadowOf((WebView) page.findViewById(R.id.wv_mobile_micro_shop)).getLastLoadedUrl();
        visit(url); // the merchant grants access on the platform's page
        // The stub has recorded one store for the shop.
        assertEquals(1, shop.takeOutShops.size());

        BindTakeOutActivity bound = start(BindTakeOutActivity.class, null);
        // Shown again, the binding screen counts one bound store.
        waitFor(() -> "1".equals(text(bound, R.id.tv_mt_count).getText().toString()));
        bound.findViewById(R.id.rl_platform_meituan).performClick();
        TakeOutShopDetailActivity detail = next(bound, TakeOutShopDetailActivity.class);
        RecyclerView stores = (RecyclerView) detail.findViewById(R.id.rv_takeout);
        waitFor(() -> stores.getChildCount() == 1);
        assertEquals("外卖小店", text(stores.getChildAt(0), R.id.tv_shop).getText().toString());
        // Deleting the store opens the unbind page, whose URL visit fetches in turn.
        stores.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        UnBindTOAccountActivity unbind = next(detail, UnBindTOAccountActivity.class);
        visit(shadowOf((WebView) unbind.findViewById(R.id.wv_mobile_micro_shop)).getLastLoadedUrl());
        assertTrue(shop.takeOutShops.isEmpty());
    }

    private static void visit(String url) throws Exception {
        // Reads the whole body as UTF-8 and requires it to contain "succeed":true;
        // try-with-resources closes the stream.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("\"succeed\":true"));
        }
    }

    // ---------------------------- the fourth platform, the dashboard again, the auto-order switch, quick taps, paging


    /** Waits (without running the screen's replies) until the stub has done what it was asked. */
    private static void served(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls a stub-side condition every 20 ms without idling the main looper, so the screen
        // has not yet seen the reply; it fails after 10 s, and the closing 300 ms sleep leaves
        // time for the reply to reach the main queue.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        Thread.sleep(300); // its reply is on the screen's queue
    }

    /** Clicks a row's view a second after the last click, before the replies on their way are shown. */
    private static void clickNow(View view) {
        // Moves the clock 1100 ms past the double-click guard without idling the looper, unlike
        // click, so the previous action's reply is still queued when this click lands.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1100));
        view.performClick();
    }

    private JsonObject named(int status, String recipient) {
        // Source 2 with one 米饭 at 2.0 and the given recipient, so rows can be told apart by name.
        JsonObject order = platforms.receiveOrder(shop, 2, recipient, "米饭", 1, 2.0);
        order.addProperty("stub_status", status);
        return order;
    }

    private static String name(RecyclerView list, int row) {
        return text(list.getChildAt(row), R.id.tv_delivery_name).getText().toString();
    }

    @Test
    public void theFourthPlatformIsBoundThroughItsOwnPage() throws Exception {
        BindTakeOutActivity bind = start(BindTakeOutActivity.class, null);
        bind.findViewById(R.id.rl_platform_koubei).performClick();
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        BindTOAccountActivity page = next(bind, BindTOAccountActivity.class);
        visit(shadowOf((WebView) page.findViewById(R.id.wv_mobile_micro_shop)).getLastLoadedUrl());
        // The fourth platform's row opens the same binding page; visiting its URL makes the stub
        // record a store whose sv_config_data_type is 3.
        assertEquals(3, shop.takeOutShops.get(0).get("sv_config_data_type").getAsInt());
    }

    @Test
    public void theDashboardShownAgainListsItsRanking() throws Exception {
        order(2, 2, "可乐", 3, 3.0);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TakeOutFragment dashboard = new TakeOutFragment();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.wv_mobile_micro_shop, dashboard).commitNow();
        waitFor(() -> ((ListView) dashboard.getView().findViewById(R.id.lv_sales_ranking)).getCount() == 1);
        // Detaching and attaching again destroys and remakes the fragment's view; the new ranking
        // list must fill again.
        host.getSupportFragmentManager().beginTransaction().detach(dashboard).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(dashboard).commitNow();
        ListView ranking = (ListView) dashboard.getView().findViewById(R.id.lv_sales_ranking);
        waitFor(() -> ranking.getCount() == 1 && ranking.getChildCount() == 1);
    }

    @Test
    public void aSwitchChangeTheServerRefusesOrNeverGetsIsPutBackAndAskedOnce() throws Exception {
        shop.takeOutAutoPrint = true;
        String path = "api/TakeOutFood/SaveAutoOrderPrintConfig";
        com.obderen.stub.StubServer.Handler save = stub.handler("POST", path);
        AtomicInteger saves = new AtomicInteger();
        // Every save is counted and refused with a message.
        stub.route("POST", path, r -> {
            saves.incrementAndGet();
            throw new com.obderen.stub.StubServer.Refused("保存失败");
        });
        try {
            TakeOutSettingActivty settings = start(TakeOutSettingActivty.class, null);
            com.suke.widget.SwitchButton onOff = (com.suke.widget.SwitchButton) settings.findViewById(R.id.switch_btn);
            waitFor(onOff::isChecked);
            onOff.performClick();
            // After the refusal the switch goes back to checked.
            waitFor(() -> saves.get() > 0 && onOff.isChecked());
            // Ten more looper rounds, so a retried save would show in the count.
            drainReplies();
            assertEquals(1, saves.get());
            // From here each save fails with an exception other than Refused.
            stub.route("POST", path, r -> {
                throw new IllegalStateException("no answer: the connection drops");
            });
            onOff.performClick();
            // The click flips the switch at once; after the failure it returns to checked, and the
            // stub still holds true.
            assertFalse(onOff.isChecked());
            waitFor(onOff::isChecked);
            assertTrue(shop.takeOutAutoPrint);
        } finally {
            stub.route("POST", path, save);
        }
    }

    @Test
    public void ordersActedOnOneAfterAnotherBeforeTheRepliesLeaveTheirOwnRows() throws Exception {
        // Created oldest first, so rows read 甲, 乙, 丙 on the unconfirmed tab and 己, 戊, 丁 on the
        // refunds tab.
        named(1, "丙");
        JsonObject second = named(1, "乙");
        JsonObject first = named(1, "甲");
        platforms.requestRefund(named(2, "丁"));
        JsonObject refused = named(2, "戊");
        platforms.requestRefund(refused);
        JsonObject agreed = named(2, "己");
        platforms.requestRefund(agreed);
        OrderCenterActivity center = start(OrderCenterActivity.class, null);
        RecyclerView unconfirmed = tab(center, 0, OrderUnconfirmedFragment.class);
        click(unconfirmed.getChildAt(0).findViewById(R.id.btn_agree)); // 甲, the newest
        served(() -> state(first) == 2);
        // 乙 is still row 1 because 甲's removal has not been shown; clickNow keeps it that way.
        clickNow(unconfirmed.getChildAt(1).findViewById(R.id.btn_agree)); // 乙
        served(() -> state(second) == 2);
        waitFor(() -> unconfirmed.getAdapter().getItemCount() == 2 && unconfirmed.getChildCount() == 2);
        // Both accepted rows are gone and 丙 alone is left.
        assertEquals("丙", name(unconfirmed, 0));

        RecyclerView drawback = tab(center, 3, OrderDrawbackFragment.class);
        click(drawback.getChildAt(0).findViewById(R.id.btn_self_delivery)); // 己: 同意退款
        served(() -> state(agreed) == 0);
        clickNow(drawback.getChildAt(1).findViewById(R.id.btn_refuse)); // 戊: 拒绝退款
        served(() -> state(refused) == 2);
        waitFor(() -> drawback.getAdapter().getItemCount() == 2 && drawback.getChildCount() == 2);
        // Both refund rows acted on are gone and 丁 alone is left.
        assertEquals("丁", name(drawback, 0));
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp") // a page of rows is longer than the screen
    public void eachPageIsAskedForOnceAtTheListsEndAndAFailedOneAgain() throws Exception {
        // Eleven unconfirmed orders fill a page of 10 and one more; six each of completed, refund
        // and underway orders fill a page of 5 and one more.
        for (int i = 0; i < 11; i++) {
            order(2, 1);
        }
        for (int i = 0; i < 6; i++) {
            order(2, 3);
            platforms.requestRefund(order(2, 2));
            order(2, 2);
        }
        String path = "api/TakeOutFood/GetTakeOutPageList";
        com.obderen.stub.StubServer.Handler pages = stub.handler("GET", path);
        java.util.List<String> asked = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
        java.util.Set<String> failed = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
        // Each request is logged as status:pageIndex; page 2 fails only the first time for each
        // status, since failed.add is true once per status.
        stub.route("GET", path, r -> {
            String status = r.param("APIOrderStatus");
            asked.add(status + ":" + r.param("pageIndex"));
            if ("2".equals(r.param("pageIndex")) && failed.add(status)) {
                throw new com.obderen.stub.StubServer.Refused("网络不稳定");
            }
            return pages.handle(r);
        });
        try {
            OrderCenterActivity center = start(OrderCenterActivity.class, null);
            // Tab 0 pages by 10 with status 1; the other tabs page by 5.
            pageThrough(center, 0, OrderUnconfirmedFragment.class, 11, 10, "1", asked);
            pageThrough(center, 1, OrderUnderwayFragment.class, 6, 5, "2", asked);
            pageThrough(center, 2, com.obderen.fragment.OrderCompletedFragment.class, 6, 5, "3", asked);
            pageThrough(center, 3, OrderDrawbackFragment.class, 6, 5, "4", asked);
        } finally {
            stub.route("GET", path, pages);
        }
    }

    /**
     * Brings the tab's list to rest at its end: twice at once, with page 2 failing (shown), then
     * again till every order is listed and once past that. Pages 2 (twice: it failed) and 3 (empty)
     * are asked for, no other.
     */
    private static <F extends Fragment> void pageThrough(OrderCenterActivity center, int page, Class<F> type,
                                                         int orders, int pageSize, String status, java.util.List<String> asked) throws Exception {
        ((ViewPager) center.findViewById(R.id.vpMain)).setCurrentItem(page);
        // The first page is in: page size rows plus the extra item, e.g. 11 on tab 0.
        waitFor(() -> list(center, type) != null && list(center, type).getAdapter() != null
                && list(center, type).getAdapter().getItemCount() == pageSize + 1);
        RecyclerView list = list(center, type);
        // The toast count is taken so only a failure toast shown after this point counts.
        int toasts = ShadowToast.shownToastCount();
        // Two settles in a row must ask for page 2 only once, and that request fails.
        settle(list);
        settle(list);
        waitFor(() -> ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast().contains("网络不稳定"));
        // Scrolling again retries page 2, which now succeeds.
        settle(list);
        // Every order is listed: 12 items on tab 0, 7 on the others.
        waitFor(() -> list.getAdapter().getItemCount() == orders + 1);
        // Past the last order, page 3 is asked for and comes back empty.
        settle(list);
        waitFor(() -> asked.contains(status + ":3"));
        // Further settles at the end must ask for nothing more.
        settle(list);
        settle(list);
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(30);
        }
        java.util.List<String> more = new java.util.ArrayList<>();
        // toArray copies the synchronized list in one locked step while stub threads may still
        // add; for tab 0 the log beyond page 1 must read 1:2, 1:2, 1:3.
        for (String asking : asked.toArray(new String[0])) {
            if (asking.startsWith(status + ":") && !asking.equals(status + ":1")) {
                more.add(asking);
            }
        }
        assertEquals(java.util.Arrays.asList(status + ":2", status + ":2", status + ":3"), more);
    }

    /** The list is scrolled to its end and comes to rest there. */
    private static void settle(RecyclerView list) {
        // scrollBy jumps to the end; the small smooth scroll is then run by the 100 ms idle, so
        // the list finishes a scroll at its end.
        list.scrollBy(0, 100000);
        list.smoothScrollBy(0, 10);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }
}
