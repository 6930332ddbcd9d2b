package com.obderen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import com.obderen.utils.NoDoubleClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue "Members (会员)": the member screens against the stub's members. */
public class MembersTest extends StubTestBase {

    private Shop shop;

    @Before
    public void signIn() throws Exception {
        shop = stub.data.shops.get(StubData.SHOP_MOBILE);
        synchronized (stub.data) {
            shop.members.clear();
            shop.meterCards.clear();
            shop.meterRecords.clear();
            shop.smsSent.clear();
        }
        Field last = NoDoubleClickUtils.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.setLong(null, -10000);
        Credential.sharedInstance().tryLogin(StubData.SHOP_MOBILE, StubData.SHOP_PASSWORD, "waimai");
    }

    private JsonObject member(String card, String name, String mobile, String level, float balance) throws Exception {
        synchronized (stub.data) {
            return MemberEndpoints.keep(shop, MemberEndpoints.newMember(shop, card, name, mobile, level, balance));
        }
    }

    private static String id(JsonObject json) {
        return json.get("member_id").getAsString();
    }

    /** The Intent that from started last, checked to open screen. */
    static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished child's result to the screen that started it with request. */
    static void result(Activity from, Intent request, Activity child) {
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    /** The member list, opened as the app does without a keyword, with its first page shown. */
    private AssociatorManagementActivity memberList(int expectedRows) throws Exception {
        AssociatorManagementActivity list = Robolectric.buildActivity(AssociatorManagementActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_associator_count);
        waitFor(() -> rows(rows) == expectedRows);
        return list;
    }

    private AssociatorDetailActivity detailOfRow(AssociatorManagementActivity list, int row, Intent[] request) {
        ListView rows = (ListView) list.findViewById(R.id.lv_associator_count);
        rows.performItemClick(null, row, row);
        request[0] = started(list, AssociatorDetailActivity.class);
        return open(AssociatorDetailActivity.class, request[0]);
    }

    @Test
    public void theHomeTabOpensThePagedMemberList() throws Exception {
        for (int i = 0; i < 25; i++) {
            member("C" + (100 + i), "会员" + i, "1370000" + (1000 + i), "1", 0);
        }
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomePageFragment()).commitNow();
        AdapterView<?> entries = (AdapterView<?>) main.findViewById(R.id.gv_home_entries);
        for (int i = 0; i < entries.getCount(); i++) {
            if ("会员".equals(((Map<?, ?>) entries.getItemAtPosition(i)).get("label"))) {
                entries.performItemClick(null, i, i);
            }
        }
        AssociatorManagementActivity list = open(AssociatorManagementActivity.class, started(main, AssociatorManagementActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.lv_associator_count);
        waitFor(() -> rows(rows) == 20);
        assertEquals("共25位会员", text(list, R.id.tv_associator_manager_total_count));

        rows.setSelection(rows.getCount() - 1);
        waitFor(() -> true);
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(rows) == 25);
        assertEquals("会员24", ((User) rows.getItemAtPosition(24)).sv_mr_name);
    }

    @Test
    public void searchByKeywordByScannedCodeAndNoResult() throws Exception {
        member("6901111", "张三", "13711110000", "1", 0);
        member("6902222", "李四", "13722220000", "1", 0);
        member("6903333", "张五", "13733330000", "1", 0);
        AssociatorManagementActivity list = memberList(3);
        ListView rows = (ListView) list.findViewById(R.id.lv_associator_count);
        EditText search = (EditText) list.findViewById(R.id.et_associator_manager_search);
        shadowOf(list).setCurrentFocus(search);    // the field the user typed into
        search.setText("张");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(rows) == 2);

        list.findViewById(R.id.iv_scan_bar_code).performClick();
        Intent scan = started(list, QrCodeActivity.class);
        QrCodeActivity scanner = open(QrCodeActivity.class, scan);
        EditText wedge = (EditText) scanner.findViewById(R.id.et_qr_code);
        wedge.setText("6902222");
        wedge.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(scanner.isFinishing());
        result(list, scan, scanner);
        waitFor(() -> rows(rows) == 1 && "李四".equals(((User) rows.getItemAtPosition(0)).sv_mr_name));
        assertEquals("6902222", search.getText().toString());

        search.setText("王");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.findViewById(R.id.ll_associator_management_no_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void filterByLevelAndStoredValue() throws Exception {
        member("A1", "普通有钱", "13700000001", "1", 50);
        member("A2", "金卡没钱", "13700000002", "3", 0);
        member("A3", "金卡有钱", "13700000003", "3", 80);
        AssociatorManagementActivity list = memberList(3);
        list.findViewById(R.id.iv_filter).performClick();
        Intent request = started(list, AssociatorFilterActivity.class);
        AssociatorFilterActivity filter = open(AssociatorFilterActivity.class, request);
        ViewGroup grades = (ViewGroup) filter.findViewById(R.id.tab_layout_grade);
        waitFor(() -> grades.getChildCount() == 3);
        grades.getChildAt(2).performClick();
        ((ViewGroup) filter.findViewById(R.id.tab_layout_saves)).getChildAt(2).performClick();
        filter.findViewById(R.id.tv_confirm).performClick();
        waitFor(filter::isFinishing);
        result(list, request, filter);
        ListView rows = (ListView) list.findViewById(R.id.lv_associator_count);
        assertEquals(1, rows(rows));
        assertEquals("金卡有钱", ((User) rows.getItemAtPosition(0)).sv_mr_name);
    }

    @Test
    public void detailsCallSaleAndPastPurchases() throws Exception {
        JsonObject kept = member("B1", "王五", "13755556666", "2", 120);
        JsonObject order = new JsonObject();
        order.addProperty("user_cardno", id(kept));
        order.addProperty("order_datetime", "2024-05-01 10:00:00");
        order.addProperty("order_receivable", 35.5f);
        order.addProperty("order_payment", "储值卡");
        JsonObject line = new JsonObject();
        line.addProperty("product_name", "可乐");
        line.addProperty("product_num", 2);
        JsonArray lines = new JsonArray();
        lines.add(line);
        order.add("prlist", lines);
        synchronized (stub.data) {
            shop.orders.add(order);
        }
        try {
            AssociatorDetailActivity detail = detailOfRow(memberList(1), 0, new Intent[1]);
            assertEquals("王五", text(detail, R.id.tv_associator_details_name));
            assertEquals("银卡会员", text(detail, R.id.tv_associator_details_grade));
            assertEquals("120.00", text(detail, R.id.tv_associator_details_savings_values));
            AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.gv_associator_details);

            grid.performItemClick(null, 0, 0);
            Intent call = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, call.getAction());
            assertEquals("tel:13755556666", call.getDataString());

            grid.performItemClick(null, 2, 2);
            Intent sale = shadowOf(detail).getNextStartedActivity();
            assertEquals("com.obderen.activity.BillingActivity", sale.getComponent().getClassName());
            assertTrue(sale.getBooleanExtra("extraDisplayMember", false));
            assertEquals("9.5", sale.getStringExtra("sv_ml_commondiscount"));
            assertEquals("120.0", sale.getStringExtra("sv_mw_availableamount"));
            assertEquals(id(kept), Bill.sharedInstance().getMemberId());
            assertEquals("王五", Bill.sharedInstance().getMemberName());

            grid.performItemClick(null, 3, 3);
            HistoricalConsumptionActivity history = open(HistoricalConsumptionActivity.class,
                    started(detail, HistoricalConsumptionActivity.class));
            ListView sales = (ListView) history.findViewById(R.id.lv_consumptions);
            waitFor(() -> sales.getCount() == 1);
            assertTrue(((Map<?, ?>) sales.getItemAtPosition(0)).get("detail").toString().contains("可乐×2"));
        } finally {
            synchronized (stub.data) {
                shop.orders.remove(order);
            }
        }
    }

    @Test
    public void topUpAddsToTheBalanceAndEmptyAmountIsRefused() throws Exception {
        JsonObject kept = member("R1", "赵六", "13700001111", "1", 50);
        AssociatorDetailActivity detail = detailOfRow(memberList(1), 0, new Intent[1]);
        ((AdapterView<?>) detail.findViewById(R.id.gv_associator_details)).performItemClick(null, 1, 1);
        Intent request = started(detail, AssociatorRechargeActivity.class);
        AssociatorRechargeActivity recharge = open(AssociatorRechargeActivity.class, request);
        assertEquals("当前余额：50.00", text(recharge, R.id.tv_associator_recharge_balance));

        recharge.findViewById(R.id.btn_associator_recharge_confirm).performClick();
        assertEquals("请填写充值金额", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ((EditText) recharge.findViewById(R.id.et_associator_recharge_money)).setText("100");
        ((EditText) recharge.findViewById(R.id.et_associator_recharge_real_pay_money)).setText("20");
        recharge.findViewById(R.id.btn_associator_recharge_confirm).performClick();
        waitFor(recharge::isFinishing);
        assertEquals(170f, kept.get("sv_mw_availableamount").getAsFloat(), 0.001);
        result(detail, request, recharge);
        assertEquals("170.00", text(detail, R.id.tv_associator_details_savings_values));
    }

    @Test
    public void addAMemberThenItIsListed() throws Exception {
        member("N0", "老会员", "13700009999", "1", 0);
        AssociatorManagementActivity list = memberList(1);
        list.findViewById(R.id.iv_new_member).performClick();
        Intent request = started(list, NewMemberActivity.class);
        NewMemberActivity form = open(NewMemberActivity.class, request);
        Spinner levels = (Spinner) form.findViewById(R.id.sp_grade);
        waitFor(() -> levels.getCount() == 3);
        ((EditText) form.findViewById(R.id.et_card_input_number)).setText("N1");
        ((EditText) form.findViewById(R.id.et_card_input_name)).setText("新会员");
        ((EditText) form.findViewById(R.id.et_card_input_telephone)).setText("13700008888");
        form.findViewById(R.id.rbtn_card_female).performClick();
        levels.setSelection(1);
        waitFor(() -> true);
        form.findViewById(R.id.iv_complete).performClick();
        waitFor(form::isFinishing);
        JsonObject added = shop.members.get(1);
        assertEquals("新会员", added.get("sv_mr_name").getAsString());
        assertEquals("2", added.get("memberlevel_id").getAsString());
        assertEquals("女", added.get("sv_mr_nick").getAsString());

        result(list, request, form);
        ListView rows = (ListView) list.findViewById(R.id.lv_associator_count);
        waitFor(() -> rows(rows) == 2);
        assertEquals("共2位会员", text(list, R.id.tv_associator_manager_total_count));
    }

    @Test
    public void aCardNumberTakenAlreadyIsRefusedWithTheServersReason() throws Exception {
        member("D1", "甲", "13700000011", "1", 0);
        NewMemberActivity form = Robolectric.buildActivity(NewMemberActivity.class).setup().get();
        waitFor(() -> ((Spinner) form.findViewById(R.id.sp_grade)).getCount() == 3);
        ((EditText) form.findViewById(R.id.et_card_input_number)).setText("D1");
        ((EditText) form.findViewById(R.id.et_card_input_name)).setText("乙");
        ((EditText) form.findViewById(R.id.et_card_input_telephone)).setText("13700000012");
        form.findViewById(R.id.iv_complete).performClick();
        waitFor(() -> "会员保存失败：会员卡号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(1, shop.members.size());
    }

    @Test
    public void editingKeepsTheLevelAndTheListHearsTheChange() throws Exception {
        JsonObject kept = member("E1", "钱七", "13700002222", "3", 0);
        AssociatorManagementActivity list = memberList(1);
        AssociatorDetailActivity detail = detailOfRow(list, 0, new Intent[1]);
        detail.findViewById(R.id.iv_associator_details_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pop_win_modify_user).performClick();
        Intent request = started(detail, NewMemberActivity.class);
        NewMemberActivity form = open(NewMemberActivity.class, request);
        assertEquals("修改会员", text(form, R.id.tv_title));
        waitFor(() -> ((Spinner) form.findViewById(R.id.sp_grade)).getCount() == 3);
        ((EditText) form.findViewById(R.id.et_card_input_name)).setText("钱八");
        form.findViewById(R.id.iv_complete).performClick();
        waitFor(form::isFinishing);
        assertEquals("钱八", kept.get("sv_mr_name").getAsString());
        assertEquals("3", kept.get("memberlevel_id").getAsString());

        ListView rows = (ListView) list.findViewById(R.id.lv_associator_count);
        waitFor(() -> "钱八".equals(((User) rows.getItemAtPosition(0)).sv_mr_name));
        result(detail, request, form);
        assertEquals("钱八", text(detail, R.id.tv_associator_details_name));
    }

    @Test
    public void deleteAMember() throws Exception {
        member("F1", "孙九", "13700003333", "1", 0);
        member("F2", "周十", "13700004444", "1", 0);
        AssociatorManagementActivity list = memberList(2);
        Intent[] request = new Intent[1];
        AssociatorDetailActivity detail = detailOfRow(list, 0, request);
        detail.findViewById(R.id.iv_associator_details_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pop_win_delete_associator).performClick();
        waitFor(detail::isFinishing);
        assertEquals(1, shop.members.size());
        result(list, request[0], detail);
        ListView rows = (ListView) list.findViewById(R.id.lv_associator_count);
        assertEquals(1, rows(rows));
        assertEquals("周十", ((User) rows.getItemAtPosition(0)).sv_mr_name);
    }

    @Test
    public void smsGoesToTheSelectedMembersAndNeedsOne() throws Exception {
        member("S1", "一", "13700000101", "1", 0);
        member("S2", "二", "13700000102", "1", 0);
        member("S3", "三", "13700000103", "1", 0);
        AssociatorManagementActivity list = memberList(3);
        list.findViewById(R.id.rl_associator_management_send_sms).performClick();
        assertEquals("请选择会员", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        ListView rows = (ListView) list.findViewById(R.id.lv_associator_count);
        for (int row : new int[]{0, 2}) {
            rows.getAdapter().getView(row, null, rows).findViewById(R.id.cb_item_associator).performClick();
        }
        list.findViewById(R.id.rl_associator_management_send_sms).performClick();
        Intent request = started(list, SendSmsActivity.class);
        SendSmsActivity sms = open(SendSmsActivity.class, request);
        assertEquals("收信人：2位会员", text(sms, R.id.tv_sms_receivers));
        ((EditText) sms.findViewById(R.id.et_sms_content)).setText("周末全场八折");
        sms.findViewById(R.id.btn_sms_send).performClick();
        waitFor(sms::isFinishing);
        JsonObject sent = shop.smsSent.get(0);
        assertEquals("[\"13700000101\",\"13700000103\"]", sent.get("phones").toString());
        assertEquals("周末全场八折", sent.getAsJsonArray("params").get(0).getAsString());

        result(list, request, sms);
        CheckBox first = (CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.cb_item_associator);
        assertFalse(first.isChecked());
    }

    @Test
    public void pickAMemberForASale() throws Exception {
        member("P1", "吴一", "13700005555", "1", 0);
        JsonObject kept = member("P2", "郑二", "13700006666", "3", 88.5f);
        SelectMemberActivity select = Robolectric.buildActivity(SelectMemberActivity.class).setup().get();
        ListView rows = (ListView) select.findViewById(R.id.lv_select_member);
        waitFor(() -> rows(rows) == 2);
        rows.performItemClick(null, 1, 1);
        assertTrue(select.isFinishing());
        assertEquals(1, shadowOf(select).getResultCode());
        Intent picked = shadowOf(select).getResultIntent();
        assertEquals(id(kept), picked.getStringExtra("member_id"));
        assertEquals("郑二", picked.getStringExtra("memberName"));
        assertEquals("P2", picked.getStringExtra("user_cardno"));
        assertEquals("88.5", picked.getStringExtra("mrAmount"));
        assertEquals("9", picked.getStringExtra("commondiscount"));
    }

    @Test
    public void countCardsAreListedAndANewCardIsKept() throws Exception {
        JsonObject kept = member("M1", "冯三", "13700007777", "1", 0);
        JsonObject card = new JsonObject();
        card.addProperty("member_id", id(kept));
        card.addProperty("sv_p_name", "洗车");
        card.addProperty("sv_mcc_sumcount", 10);
        card.addProperty("sv_mcc_leftcount", 4);
        card.addProperty("validity_date", "2099-01-01T00:00:00");
        synchronized (stub.data) {
            shop.meterCards.add(card);
        }
        AssociatorDetailActivity detail = detailOfRow(memberList(1), 0, new Intent[1]);
        waitFor(() -> "1".equals(text(detail, R.id.tv_associator_details_meter_card_times)));
        detail.findViewById(R.id.tv_associator_details_meter_card_times).performClick();
        Intent cards = started(detail, MetercardActivity.class);
        Parcel parcel = Parcel.obtain();
        cards.writeToParcel(parcel, 0);    // as the system passes it on
        parcel.setDataPosition(0);
        ActivityController<MetercardActivity> controller = Robolectric.buildActivity(MetercardActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup();
        MetercardActivity list = controller.get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rl_meter_card);
        assertEquals(1, rows.getAdapter().getItemCount());

        list.findViewById(R.id.btn_meter_newadd).performClick();
        NewMeterardActivity form = open(NewMeterardActivity.class, started(list, NewMeterardActivity.class));
        controller.pause().stop();
        form.findViewById(R.id.tv_choose_project).performClick();
        FirstCategory category = new FirstCategory();
        category.sv_pc_name = "理发";
        category.productcategory_id = 7;
        shadowOf(form).receiveResult(started(form, CommodityClassifyActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("category", category));
        ((EditText) form.findViewById(R.id.et_associator_recharge_money)).setText("200");
        ((EditText) form.findViewById(R.id.et_associator_recharge_counts)).setText("12");
        form.findViewById(R.id.tv_associator_end_time).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        form.findViewById(R.id.btn_associator_new_meter_confirm).performClick();
        waitFor(form::isFinishing);
        JsonObject added = shop.meterCards.get(1);
        assertEquals("理发", added.get("sv_p_name").getAsString());
        assertEquals(12, added.get("sv_mcc_leftcount").getAsInt());

        controller.restart().start().resume();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        list.findViewById(R.id.tv_remember).performClick();
        HistoricalChargingMeterActivity history = open(HistoricalChargingMeterActivity.class,
                started(list, HistoricalChargingMeterActivity.class));
        ListView charges = (ListView) history.findViewById(R.id.lv_meter_records);
        waitFor(() -> charges.getCount() == 1);
        assertTrue(((Map<?, ?>) charges.getItemAtPosition(0)).get("detail").toString().contains("200.00元"));
    }
}
