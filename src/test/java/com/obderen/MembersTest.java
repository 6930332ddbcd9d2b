/*
 * Robolectric tests of the member screens against the member store that the stub server keeps.
 * Before each test, the stub shop's members, count cards, count-card records and sent SMS are
 * emptied and the shop is logged in; each test then seeds its own members with member(). The
 * static helpers chain screens the way the system would: started() takes the Intent that an
 * activity launched last, open() builds the target from it, and result() hands a finished child's
 * result back to its starter. waitFor polls until background requests have answered and the views
 * show the awaited state.
 */
package com.obderen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obderen.Intent.MemberChangedIntent;
import com.obderen.activity.AssociatorDetailActivity;
import com.obderen.activity.AssociatorFilterActivity;
import com.obderen.activity.AssociatorManagementActivity;
import com.obderen.activity.AssociatorRechargeActivity;
import com.obderen.activity.CommodityClassifyActivity;
import com.obderen.activity.HistoricalChargingMeterActivity;
import com.obderen.activity.HistoricalConsumptionActivity;
import com.obderen.activity.MetercardActivity;
import com.obderen.activity.NewMemberActivity;
import com.obderen.activity.NewMeterardActivity;
import com.obderen.activity.QrCodeActivity;
import com.obderen.activity.SelectMemberActivity;
import com.obderen.activity.SendSmsActivity;
import com.obderen.bean.Bill;
import com.obderen.bean.product.FirstCategory;
import com.obderen.bean.user.User;
import com.obderen.fragment.HomePageFragment;
import com.obderen.stub.MemberEndpoints;
import com.obderen.stub.Shop;
import com.obderen.stub.StubData;
import com.obderen.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Members (会员): the member screens against the members that the stub keeps. */
public class MembersTest extends StubTestBase {

    private Shop shop;

    @Before
    public void signIn() throws Exception {
        // Only the shop's lists are cleared, so records left by an earlier test cannot change the
        // counts. Orders are not cleared here, so the tests that add orders remove them again
        // themselves.
        shop = stub.data.shops.get(StubData.SHOP_MOBILE);
        shop.members.clear();
        shop.meterCards.clear();
        shop.meterRecords.clear();
        shop.smsSent.clear();
        // Logs in with the stub shop's account, so member requests are answered from this shop's
        // lists.
        Credential.sharedInstance().tryLogin(StubData.SHOP_MOBILE, StubData.SHOP_PASSWORD, "waimai");
    }

    private JsonObject member(String card, String name, String level, float balance) throws Exception {
        // Holds the stub data's lock while the member is built and stored. The phone is "137"
        // followed by the card number, so card B1 has phone 137B1. The stored JSON is returned,
        // and later assertions read balance or name changes from it.
        synchronized (stub.data) {
            return MemberEndpoints.keep(shop, MemberEndpoints.newMember(shop, card, name, "137" + card, level, balance));
        }
    }

    /** The Intent that from started last, checked to open screen. */
    static Intent started(Activity from, Class<?> screen) {
        // Consumes that Intent: a second call returns the one started before it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished child's result to the screen that started it with request. */
    static void result(Activity from, Intent request, Activity child) {
        // receiveResult delivers the child's code and Intent to from's onActivityResult, as the
        // system does after the child finishes.
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static ListView rows(Activity list) {
        return (ListView) list.findViewById(R.id.lv_associator_count);
    }

    static int count(ListView list) {
        // Footer views are left out, so only member rows count; the list shows a footer while a
        // page is loading.
        return list.getCount() - list.getFooterViewsCount();
    }

    static String name(ListView list, int row) {
        // Rows hold User objects, and the shown name is their sv_mr_name field.
        return ((User) list.getItemAtPosition(row)).sv_mr_name;
    }

    /** The member list, opened as the app does without a keyword, with its first page shown. */
    private AssociatorManagementActivity memberList(int expectedRows) throws Exception {
        AssociatorManagementActivity list = Robolectric.buildActivity(AssociatorManagementActivity.class).setup().get();
        // The first page holds at most 20 rows, as the paging tests show.
        waitFor(() -> count(rows(list)) == expectedRows);
        return list;
    }

    private static AssociatorDetailActivity detailOfRow(Activity list, int row, Intent[] request) {
        // performItemClick with a null view still reaches the list's item listener, with the row
        // as both position and id.
        rows(list).performItemClick(null, row, row);
        request[0] = started(list, AssociatorDetailActivity.class);
        return open(AssociatorDetailActivity.class, request[0]);
    }

    /** Scrolls list to its end, as the user does, for it to load what comes next. */
    private static void scrollToEnd(AssociatorManagementActivity list) throws Exception {
        ListView rows = rows(list);
        // The list loads its next page when it has been moved to its last row and the scroll is
        // then reported as idle.
        rows.setSelection(rows.getCount() - 1);
        // waitFor(() -> true) only lets queued main-thread work run once.
        waitFor(() -> true);
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void search(AssociatorManagementActivity list, String keyword) {
        EditText search = (EditText) list.findViewById(R.id.et_associator_manager_search);
        // Focus goes to the search field, as if the user had typed there.
        shadowOf(list).setCurrentFocus(search);
        search.setText(keyword);
        // The keyboard's search action starts the query.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void back(Activity screen) {
        // Only the key-down event is sent, straight to the activity's onKeyDown.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Drags a finger on view from y to y + dy, then dy / 6 further. */
    private static void drag(View view, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        // drag(cards, 300, -30) touches at y 300, moves to 270 and then to 265, and lifts there; x
        // stays at 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + dy + dy / 6, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + dy + dy / 6, 0));
    }

    private static void popup(int item) {
        // Taps the view with this id inside the popup window that was shown last, such as the
        // details screen's More menu.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void theHomeTabOpensThePagedMemberList() throws Exception {
        // 25 members make one full page of 20 and a second page of 5.
        for (int i = 0; i < 25; i++) {
            member("C" + (100 + i), "会员" + i, "1", 0);
        }
        // the home tab, hosted alone (MainActivity shows it in the app)
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be looked up on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomePageFragment()).commitNow();
        AdapterView<?> entries = (AdapterView<?>) main.findViewById(R.id.gv_home_entries);
        for (int i = 0; i < entries.getCount(); i++) {
            // The 会员 entry is found by its label, not by its position in the grid.
            if ("会员".equals(((Map<?, ?>) entries.getItemAtPosition(i)).get("label"))) {
                entries.performItemClick(null, i, i);
            }
        }
        AssociatorManagementActivity list = open(AssociatorManagementActivity.class, started(main, AssociatorManagementActivity.class));
        ListView rows = rows(list);
        waitFor(() -> count(rows) == 20);
        // The total counts all 25 members, not only the 20 shown.
        assertEquals("共25位会员", text(list, R.id.tv_associator_manager_total_count));

        rows.setSelection(rows.getCount() - 1);
        waitFor(() -> true);
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> count(rows) == 25);
        // Rows keep the server's order, so the 25th row is 会员24.
        assertEquals("会员24", name(rows, 24));
    }

    @Test
    public void searchResultsAreNotPagedAndTheListComesBackFromItsFirstPage() throws Exception {
        for (int i = 0; i < 25; i++) {
            member("G" + (100 + i), "会员" + i, "1", 0);
        }
        AssociatorManagementActivity list = memberList(20);
        // 会员2 matches 会员2 and 会员20 to 会员24: six members.
        search(list, "会员2");
        waitFor(() -> count(rows(list)) == 6);
        scrollToEnd(list);
        // Search results come as one list, so reaching their end loads nothing and only shows a
        // toast saying there is no more data.
        assertEquals("已经没有数据了！", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertEquals(6, count(rows(list)));

        back(list);    // empties the search box
        // The list reloads from its first page of 20, not the six results or the 25 it had before.
        waitFor(() -> count(rows(list)) == 20);
        scrollToEnd(list);
        waitFor(() -> count(rows(list)) == 25);

        search(list, "王");
        // Nobody's name contains 王, so the no-result panel shows in place of the list.
        waitFor(() -> list.findViewById(R.id.ll_associator_management_no_result).getVisibility() == View.VISIBLE);
        back(list);
        waitFor(() -> count(rows(list)) == 20);
        // After Back, the first page returns and the list panel is visible again in place of the
        // no-result panel.
        assertEquals("会员0", name(rows(list), 0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_associator_management_list_result).getVisibility());
    }

    @Test
    public void aFailedFirstPageLeavesAUsableListThatAsksForItAgain() throws Exception {
        for (int i = 0; i < 25; i++) {
            member("H" + (100 + i), "会员" + i, "1", 0);
        }
        // Keeps the normal page handler, so the finally block can put it back.
        StubServer.Handler pages = stub.handler("GET", "api/user/getmemberlist");
        stub.route("GET", "api/user/GetMemberList", r -> {
            // Every page request fails with the server's message.
            throw new StubServer.Refused("网络繁忙");
        });
        AssociatorManagementActivity list;
        try {
            list = Robolectric.buildActivity(AssociatorManagementActivity.class).setup().get();
            // No footer left means the failed load has finished and none is pending.
            waitFor(() -> rows(list).getFooterViewsCount() == 0);
            User changed = new User();
            changed.member_id = "H100";
            // A member-change broadcast, and typing then clearing a keyword, both arrive while the
            // first page is missing. The list must survive them and end with no loading footer.
            list.sendBroadcast(new MemberChangedIntent(changed));
            waitFor(() -> true);
            type(list, R.id.et_associator_manager_search, "会");
            type(list, R.id.et_associator_manager_search, "");
            waitFor(() -> rows(list).getFooterViewsCount() == 0);
        } finally {
            stub.route("GET", "api/user/GetMemberList", pages);
        }
        // With the handler restored, reaching the end of the still-empty list asks for the first
        // page, not a second one.
        list.onScrollStateChanged(rows(list), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> count(rows(list)) == 20);
        assertEquals("会员0", name(rows(list), 0));
    }

    @Test
    public void searchByKeywordByScannedCodeAndNoResult() throws Exception {
        member("6901111", "张三", "1", 0);
        member("6902222", "李四", "1", 0);
        // Two of the three names contain 张.
        member("6903333", "张五", "1", 0);
        AssociatorManagementActivity list = memberList(3);
        EditText search = (EditText) list.findViewById(R.id.et_associator_manager_search);
        shadowOf(list).setCurrentFocus(search);    // the field the user typed into
        search.setText("张");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(rows(list)) == 2);

        list.findViewById(R.id.iv_scan_bar_code).performClick();
        Intent scan = started(list, QrCodeActivity.class);
        QrCodeActivity scanner = open(QrCodeActivity.class, scan);
        // The scanner screen returns the code typed into its field once Enter arrives.
        type(scanner, R.id.et_qr_code, "6902222");    // a keyboard-wedge scanner types the code and Enter
        scanner.findViewById(R.id.et_qr_code).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // On this result, the list puts the scanned code into the search box and searches for it.
        result(list, scan, scanner);
        waitFor(() -> count(rows(list)) == 1 && "李四".equals(name(rows(list), 0)));
        assertEquals("6902222", search.getText().toString());

        search.setText("王");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.findViewById(R.id.ll_associator_management_no_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void filterByLevelAndStoredValue() throws Exception {
        // Level and balance split the three members: A1 is level 1 with 50, A2 level 3 with 0, A3
        // level 3 with 80.
        member("A1", "普通有钱", "1", 50);
        member("A2", "金卡没钱", "3", 0);
        member("A3", "金卡有钱", "3", 80);
        AssociatorManagementActivity list = memberList(3);
        list.findViewById(R.id.iv_filter).performClick();
        Intent request = started(list, AssociatorFilterActivity.class);
        AssociatorFilterActivity filter = open(AssociatorFilterActivity.class, request);
        ViewGroup grades = (ViewGroup) filter.findViewById(R.id.tab_layout_grade);
        // The grade tags come from the server, so the test waits until all three are there.
        waitFor(() -> grades.getChildCount() == 3);
        grades.getChildAt(2).performClick();
        ((ViewGroup) filter.findViewById(R.id.tab_layout_saves)).getChildAt(2).performClick();
        filter.findViewById(R.id.tv_confirm).performClick();
        // Confirm finishes the filter screen with the choices as its result.
        waitFor(filter::isFinishing);
        result(list, request, filter);
        // The third grade tag and the third savings tag together leave only the level-3 member
        // with a balance.
        assertEquals(1, count(rows(list)));
        assertEquals("金卡有钱", name(rows(list), 0));

        // cleared choices are not sent; a tap on the other savings tag takes it
        list.findViewById(R.id.iv_filter).performClick();
        Intent again = started(list, AssociatorFilterActivity.class);
        AssociatorFilterActivity refilter = open(AssociatorFilterActivity.class, again);
        ViewGroup levels = (ViewGroup) refilter.findViewById(R.id.tab_layout_grade);
        ViewGroup saves = (ViewGroup) refilter.findViewById(R.id.tab_layout_saves);
        waitFor(() -> levels.getChildCount() == 3);
        levels.getChildAt(2).performClick();
        saves.getChildAt(1).performClick();
        // Clear undoes both earlier taps, so the level pick is not sent.
        refilter.findViewById(R.id.tv_clear_selected).performClick();
        saves.getChildAt(1).performClick();
        saves.getChildAt(2).performClick();
        refilter.findViewById(R.id.tv_confirm).performClick();
        waitFor(refilter::isFinishing);
        result(list, again, refilter);
        // With no level sent, both members with a balance come back, the level-1 one first.
        assertEquals(2, count(rows(list)));
        assertEquals("普通有钱", name(rows(list), 0));
        assertEquals("金卡有钱", name(rows(list), 1));
    }

    @Test
    public void detailsCallSaleAndPastPurchases() throws Exception {
        JsonObject kept = member("B1", "王五", "2", 120);
        String memberId = kept.get("member_id").getAsString();
        // The stub links the order to the member through user_cardno, which is set to the member
        // id.
        JsonObject order = JsonParser.parseString("{order_datetime:'2024-05-01 10:00:00', order_receivable:35.5,"
                + "order_payment:'储值卡', prlist:[{product_name:'可乐', product_num:2}]}").getAsJsonObject();
        order.addProperty("user_cardno", memberId);
        shop.orders.add(order);
        try {
            AssociatorDetailActivity detail = detailOfRow(memberList(1), 0, new Intent[1]);
            assertEquals("王五", text(detail, R.id.tv_associator_details_name));
            assertEquals("120.00", text(detail, R.id.tv_associator_details_savings_values));
            AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.gv_associator_details);

            // Grid entries by position: 0 dials, 1 tops up, 2 starts a sale, 3 opens past
            // purchases.
            grid.performItemClick(null, 0, 0);
            Intent call = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, call.getAction());
            // The dial Intent carries the member's phone, 137 followed by the card number.
            assertEquals("tel:137B1", call.getDataString());

            grid.performItemClick(null, 2, 2);
            Intent sale = shadowOf(detail).getNextStartedActivity();
            assertEquals("com.obderen.activity.BillingActivity", sale.getComponent().getClassName());
            assertTrue(sale.getBooleanExtra("extraDisplayMember", false));
            // The discount of level 2 in the stub (9.5) and the 120 balance travel as strings, and
            // the member is also set on the shared Bill.
            assertEquals("9.5", sale.getStringExtra("sv_ml_commondiscount"));
            assertEquals("120.0", sale.getStringExtra("sv_mw_availableamount"));
            assertEquals(memberId, Bill.sharedInstance().getMemberId());
            assertEquals("B1", Bill.sharedInstance().getMrCardno());

            grid.performItemClick(null, 3, 3);
            HistoricalConsumptionActivity history = open(HistoricalConsumptionActivity.class,
                    started(detail, HistoricalConsumptionActivity.class));
            ListView sales = (ListView) history.findViewById(R.id.lv_consumptions);
            waitFor(() -> sales.getCount() == 1);
            // Each sold product is shown as its name, ×, and its count.
            assertEquals("可乐×2", ((Map<?, ?>) sales.getItemAtPosition(0)).get("detail"));
        } finally {
            shop.orders.remove(order);
        }
    }

    @Test
    public void aMemberOpenedByIdIsNeitherCalledNorToppedUpWithoutItsDetails() throws Exception {
        String id = member("D1", "陈一", "1", 10).get("member_id").getAsString();
        // Only this member's details request fails.
        stub.route("GET", "api/User/" + id, r -> {
            throw new StubServer.Refused("网络繁忙");
        });
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            // Opened from an id alone, the screen has no member data except what that request
            // brings.
            AssociatorDetailActivity.startActivityFromUserId(from, id);
            AssociatorDetailActivity detail = open(AssociatorDetailActivity.class, started(from, AssociatorDetailActivity.class));
            waitFor(() -> "网络繁忙".equals(ShadowToast.getTextOfLatestToast()));
            AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.gv_associator_details);
            grid.performItemClick(null, 0, 0);
            grid.performItemClick(null, 1, 1);
            // Without the details, neither dialing nor topping up starts anything.
            assertNull(shadowOf(detail).getNextStartedActivity());
        } finally {
            stub.route("GET", "api/user/" + id, null);   // none: the stub's own answer again
        }
    }

    @Test
    public void topUpAddsToTheBalanceAndAnEmptyAmountIsRefused() throws Exception {
        JsonObject kept = member("R1", "赵六", "1", 50);
        AssociatorDetailActivity detail = detailOfRow(memberList(1), 0, new Intent[1]);
        ((AdapterView<?>) detail.findViewById(R.id.gv_associator_details)).performItemClick(null, 1, 1);
        Intent request = started(detail, AssociatorRechargeActivity.class);
        AssociatorRechargeActivity recharge = open(AssociatorRechargeActivity.class, request);
        assertEquals("当前余额：50.00", text(recharge, R.id.tv_associator_recharge_balance));

        // Confirm with no amount only shows a toast and keeps the screen open.
        recharge.findViewById(R.id.btn_associator_recharge_confirm).performClick();
        assertEquals("请填写充值金额", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        type(recharge, R.id.et_associator_recharge_money, "100");
        type(recharge, R.id.et_associator_recharge_real_pay_money, "20");
        // The payment type row opens a dialog of payment methods.
        recharge.findViewById(R.id.tv_associator_recharge_payment_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_payment).performClick();
        recharge.findViewById(R.id.btn_associator_recharge_confirm).performClick();
        waitFor(recharge::isFinishing);
        // The stored balance ends at 170, which is 50 plus both typed amounts, 100 and 20.
        assertEquals(170f, kept.get("sv_mw_availableamount").getAsFloat(), 0.001);
        // The method picked in the dialog is stored with the recharge as 微信.
        assertEquals("微信", shop.recharges.get(shop.recharges.size() - 1).get("payment_method").getAsString());
        result(detail, request, recharge);
        // The details screen shows the new balance once the top-up's result arrives.
        assertEquals("170.00", text(detail, R.id.tv_associator_details_savings_values));
    }

    @Test
    public void aNewMemberIsKeptAndListedAndATakenCardNumberIsRefused() throws Exception {
        member("N0", "老会员", "1", 0);
        AssociatorManagementActivity list = memberList(1);
        list.findViewById(R.id.iv_new_member).performClick();
        Intent request = started(list, NewMemberActivity.class);
        NewMemberActivity form = open(NewMemberActivity.class, request);
        Spinner levels = (Spinner) form.findViewById(R.id.sp_grade);
        // The levels load from the server before one can be picked.
        waitFor(() -> levels.getCount() == 3);
        // N0 is already taken by the seeded member, so the first save must fail.
        type(form, R.id.et_card_input_number, "N0");
        type(form, R.id.et_card_input_name, "新会员");
        type(form, R.id.et_card_input_telephone, "13700008888");
        // The gender choice is stored in sv_mr_nick, as 女 for female.
        form.findViewById(R.id.rbtn_card_female).performClick();
        // Index 1 is the second level, saved as memberlevel_id 2.
        levels.setSelection(1);
        waitFor(() -> true);
        form.findViewById(R.id.iv_complete).performClick();
        // The failed save shows the server's message and leaves the form open.
        waitFor(() -> "会员保存失败：会员卡号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        type(form, R.id.et_card_input_number, "N1");
        form.findViewById(R.id.iv_complete).performClick();
        waitFor(form::isFinishing);
        // Index 1, because the new member comes after the seeded N0.
        JsonObject added = shop.members.get(1);
        assertEquals("新会员", added.get("sv_mr_name").getAsString());
        assertEquals("2", added.get("memberlevel_id").getAsString());
        assertEquals("女", added.get("sv_mr_nick").getAsString());

        result(list, request, form);
        // The list reloads on the result and now counts two.
        waitFor(() -> count(rows(list)) == 2);
        assertEquals("共2位会员", text(list, R.id.tv_associator_manager_total_count));
    }

    @Test
    public void editingKeepsTheLevelAndTheListHearsTheChange() throws Exception {
        JsonObject kept = member("E1", "钱七", "3", 0);
        AssociatorManagementActivity list = memberList(1);
        AssociatorDetailActivity detail = detailOfRow(list, 0, new Intent[1]);
        detail.findViewById(R.id.iv_associator_details_more).performClick();
        // The More menu's modify entry opens the same form, titled for editing.
        popup(R.id.tv_pop_win_modify_user);
        Intent request = started(detail, NewMemberActivity.class);
        NewMemberActivity form = open(NewMemberActivity.class, request);
        assertEquals("修改会员", text(form, R.id.tv_title));
        waitFor(() -> ((Spinner) form.findViewById(R.id.sp_grade)).getCount() == 3);
        type(form, R.id.et_card_input_name, "钱八");
        form.findViewById(R.id.iv_complete).performClick();
        waitFor(form::isFinishing);
        assertEquals("钱八", kept.get("sv_mr_name").getAsString());
        // Saving without touching the level keeps level 3.
        assertEquals("3", kept.get("memberlevel_id").getAsString());

        // MemberChangedIntent reaches the list while the details are still open
        waitFor(() -> "钱八".equals(name(rows(list), 0)));
        result(detail, request, form);
        assertEquals("钱八", text(detail, R.id.tv_associator_details_name));
    }

    @Test
    public void deleteAMember() throws Exception {
        member("F1", "孙九", "1", 0);
        member("F2", "周十", "1", 0);
        AssociatorManagementActivity list = memberList(2);
        Intent[] request = new Intent[1];
        AssociatorDetailActivity detail = detailOfRow(list, 0, request);
        detail.findViewById(R.id.iv_associator_details_more).performClick();
        // The menu's delete entry removes the member at the stub and finishes the details screen.
        popup(R.id.tv_pop_win_delete_associator);
        waitFor(detail::isFinishing);
        assertEquals(1, shop.members.size());
        // The list drops the row when the details screen's result comes back.
        result(list, request[0], detail);
        assertEquals(1, count(rows(list)));
        assertEquals("周十", name(rows(list), 0));
    }

    @Test
    public void anSmsGoesToTheSelectedMembersAndNeedsOne() throws Exception {
        member("S1", "一", "1", 0);
        member("S2", "二", "1", 0);
        member("S3", "三", "1", 0);
        AssociatorManagementActivity list = memberList(3);
        list.findViewById(R.id.rl_associator_management_send_sms).performClick();
        // With no member ticked, SMS only shows a toast and opens nothing.
        assertEquals("请选择会员", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        ListView rows = rows(list);
        for (int row : new int[]{0, 2}) {
            // Each row's view comes from the adapter and its checkbox is tapped, ticking rows 0
            // and 2 (S1 and S3).
            rows.getAdapter().getView(row, null, rows).findViewById(R.id.cb_item_associator).performClick();
        }
        list.findViewById(R.id.rl_associator_management_send_sms).performClick();
        Intent request = started(list, SendSmsActivity.class);
        SendSmsActivity sms = open(SendSmsActivity.class, request);
        assertEquals("收信人：2位会员", text(sms, R.id.tv_sms_receivers));
        type(sms, R.id.et_sms_content, "周末全场八折");
        sms.findViewById(R.id.btn_sms_send).performClick();
        waitFor(sms::isFinishing);
        JsonObject sent = shop.smsSent.get(0);
        // The phones follow list order, 137S1 then 137S3, and the text is sent as the only
        // parameter.
        assertEquals("[\"137S1\",\"137S3\"]", sent.get("phones").toString());
        assertEquals("[\"周末全场八折\"]", sent.get("params").toString());

        result(list, request, sms);
        // Returning from the SMS screen unticks the rows.
        assertFalse(((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.cb_item_associator)).isChecked());
    }

    @Test
    public void aMemberPickedForASaleGoesBackToTheCaller() throws Exception {
        member("P1", "吴一", "1", 0);
        JsonObject kept = member("P2", "郑二", "3", 88.5f);
        // the selling screens start it for result, without extras
        SelectMemberActivity select = Robolectric.buildActivity(SelectMemberActivity.class).setup().get();
        ListView rows = (ListView) select.findViewById(R.id.lv_select_member);
        waitFor(() -> count(rows) == 2);
        // Picking row 1, 郑二, finishes the screen at once with result code 1 and the member's id,
        // name, balance and discount as strings.
        rows.performItemClick(null, 1, 1);
        assertTrue(select.isFinishing());
        assertEquals(1, shadowOf(select).getResultCode());
        Intent picked = shadowOf(select).getResultIntent();
        assertEquals(kept.get("member_id").getAsString(), picked.getStringExtra("member_id"));
        assertEquals("郑二", picked.getStringExtra("memberName"));
        assertEquals("88.5", picked.getStringExtra("mrAmount"));
        // Level 3's discount in the stub is 9, against 9.5 for level 2.
        assertEquals("9", picked.getStringExtra("commondiscount"));
    }

    @Test
    public void countCardsAreListedAndANewCardIsKept() throws Exception {
        JsonObject kept = member("M1", "冯三", "1", 0);
        // 10 uses with 4 left and a validity date far ahead, so the card is listed.
        JsonObject card = JsonParser.parseString("{sv_p_name:'洗车', sv_mcc_sumcount:10, sv_mcc_leftcount:4,"
                + "validity_date:'2099-01-01T00:00:00'}").getAsJsonObject();
        card.add("member_id", kept.get("member_id"));
        shop.meterCards.add(card);
        AssociatorDetailActivity detail = detailOfRow(memberList(1), 0, new Intent[1]);
        // The details screen counts the member's cards: one.
        waitFor(() -> "1".equals(text(detail, R.id.tv_associator_details_meter_card_times)));
        detail.findViewById(R.id.tv_associator_details_meter_card_times).performClick();
        Parcel parcel = Parcel.obtain();
        started(detail, MetercardActivity.class).writeToParcel(parcel, 0);    // as the system hands it on
        parcel.setDataPosition(0);
        // Building the screen from the parcelled copy checks that the extras survive being
        // parcelled.
        ActivityController<MetercardActivity> controller = Robolectric.buildActivity(MetercardActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup();
        MetercardActivity list = controller.get();
        RecyclerView cards = (RecyclerView) list.findViewById(R.id.rl_meter_card);
        assertEquals(1, cards.getAdapter().getItemCount());
        View bar = list.findViewById(R.id.rl_new_metercard);
        drag(cards, 300, -30);    // up: the add bar hides
        assertEquals(View.GONE, bar.getVisibility());
        // A downward drag brings the add bar back.
        drag(cards, 200, 30);
        assertEquals(View.VISIBLE, bar.getVisibility());

        list.findViewById(R.id.btn_meter_newadd).performClick();
        NewMeterardActivity form = open(NewMeterardActivity.class, started(list, NewMeterardActivity.class));
        // The card list is paused and stopped, as when the form covers it; it is restarted later
        // so that it reloads.
        controller.pause().stop();
        form.findViewById(R.id.tv_choose_project).performClick();
        FirstCategory category = new FirstCategory();
        category.sv_pc_name = "理发";
        category.productcategory_id = 7;
        // The category is handed straight back as the picker's result, as if it had been picked
        // there.
        shadowOf(form).receiveResult(started(form, CommodityClassifyActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("category", category));
        type(form, R.id.et_associator_recharge_money, "200");
        type(form, R.id.et_associator_recharge_counts, "12");
        // The end-date dialog is confirmed with the day it shows.
        form.findViewById(R.id.tv_associator_end_time).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        form.findViewById(R.id.btn_associator_new_meter_confirm).performClick();
        waitFor(form::isFinishing);
        JsonObject added = shop.meterCards.get(1);
        assertEquals("理发", added.get("sv_p_name").getAsString());
        // The uses left start at the 12 typed as the count.
        assertEquals(12, added.get("sv_mcc_leftcount").getAsInt());

        // Bringing the list back to the foreground reloads it, now with two cards.
        controller.restart().start().resume();
        waitFor(() -> cards.getAdapter().getItemCount() == 2);
        list.findViewById(R.id.tv_remember).performClick();
        HistoricalChargingMeterActivity history = open(HistoricalChargingMeterActivity.class,
                started(list, HistoricalChargingMeterActivity.class));
        ListView charges = (ListView) history.findViewById(R.id.lv_meter_records);
        waitFor(() -> charges.getCount() == 1);
        // The record shows the 200 paid as 200.00元 with 现金, though no payment method was picked on
        // the form.
        assertTrue(((Map<?, ?>) charges.getItemAtPosition(0)).get("detail").toString().contains("200.00元 现金"));
    }
}
