/*
 * Drives the selling screens end to end under Robolectric against the stub server from
 * StubTestBase. Each test seeds a shop with three products in two categories and one member and
 * logs in, then taps through billing, held orders, member picking, settlement, the scanner, the
 * payment app and quick checkout. Helpers chain screens by taking the intent the current activity
 * started and building the started activity from it, and scanner and member-list results are
 * handed back with receiveResult. Assertions read both the views and the stub shop's orders, held
 * orders, products, members and count cards. Endpoints and Build.MANUFACTURER that a test changes
 * are put back in finally blocks or the @After method.
 */
package com.obderen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obderen.activity.BillingActivity;
import com.obderen.activity.FastSettleAccountActivity;
import com.obderen.activity.GuadanListActivity;
import com.obderen.activity.OrderDetailsActivity;
import com.obderen.activity.QrCodeActivity;
import com.obderen.activity.SelectMemberActivity;
import com.obderen.activity.SettlementActivity;
import com.obderen.activity.SettlementSuccessActivity;
import com.obderen.activity.SingleGuadanDetailsActivity;
import com.obderen.adapter.LvAssociatorListAdapter;
import com.obderen.bean.Bill;
import com.obderen.stub.MemberEndpoints;
import com.obderen.stub.ProductEndpoints;
import com.obderen.stub.Shop;
import com.obderen.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Selling: billing, held orders, settlement, the payment app, quick checkout. */
public class SellingTest extends StubTestBase {

    /**
     * Account of the seeded shop; addShop and tryLogin both use it, so the login lands in the shop
     * the tests inspect.
     */
    private static final String MOBILE = "13900006666";
    /**
     * Read once when the test instance is built, because some tests overwrite the static field by
     * reflection; restore writes this value back after each test.
     */
    private final String manufacturer = Build.MANUFACTURER;
    /**
     * Fresh stub shop per test, set in openShop; its orders, guadans, products, members and
     * meterCards lists are what the assertions read.
     */
    private Shop shop;

    /**
     * Runs before every test, so each one starts from the same three products and one member.
     */
    @Before
    public void openShop() throws Exception {
        shop = stub.data.addShop(MOBILE, "pw", "开单测试店");
        JsonObject drinks = ProductEndpoints.addCategory(shop, "饮料");
        // Worked prices used below: 可乐 costs 3 with 50 in stock, and 雪碧 costs 4.1 with 20 in
        // stock. 洗车 costs 30 with 100 in stock and sits alone in a second category.
        ProductEndpoints.addProduct(shop, ProductEndpoints.newProduct("可乐", "6901", 3, 50, drinks));
        ProductEndpoints.addProduct(shop, ProductEndpoints.newProduct("雪碧", "6902", 4.1f, 20, drinks));
        ProductEndpoints.addProduct(shop, ProductEndpoints.newProduct("洗车", "S001", 30, 100,
                ProductEndpoints.addCategory(shop, "服务")));
        // The seeded member's last argument is the stored balance: the later 94.6 = 100 − 5.4
        // bears it out. Sales to this member come out at 0.9 of list price in these tests, for
        // example 6.0 to 5.4.
        MemberEndpoints.keep(shop, MemberEndpoints.newMember(shop, "8001", "张三", "13700000001", "3", 100));
        Credential.sharedInstance().tryLogin(MOBILE, "pw", "waimai");
        // its last tap is of an earlier test, on another clock
    }

    @After
    public void restore() {
        // Puts the real manufacturer back, so a later test does not take the payment-app path that
        // a test chose by overwriting it.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    @Test
    public void billingBrowseScanAddAMemberAndSeeTheCart() throws Exception {
        // setup() takes billing through create, start and resume, so its product list begins
        // loading from the stub.
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        add(billing, "可乐", 2);
        assertEquals("2", count(billing));
        // Two 可乐 at 3 each: 2 × 3 = 6.0.
        assertEquals("￥ 6.0", text(billing, R.id.tv_sum_amount));
        // 洗车 is in the second category, so the first category's rows do not include it.
        assertNull(row(billing, "洗车"));

        billing.findViewById(R.id.iv_scan_bar_code).performClick();
        // Scanning the barcode S001 turns billing's list into the search hits for that product,
        // which makes the 洗车 row appear.
        scan(billing, "S001");
        add(billing, "洗车", 1);
        // While the search is shown, only the hit is listed, not the first category.
        assertNull(row(billing, "可乐"));
        // leaving the search shows the category alone again, without the hits
        ((EditText) billing.findViewById(R.id.et_billing)).setText("");
        // Clearing the box reloads the category asynchronously, hence the wait.
        waitFor(() -> row(billing, "雪碧") != null);
        assertNull(row(billing, "洗车"));

        billing.findViewById(R.id.tv_member_name).performClick();
        pickMember(billing, "张三");
        // The member field shows only the first character of the picked name.
        assertEquals("张", text(billing, R.id.tv_member_name));
        // The shared Bill carries the picked member's card number into settlement.
        assertEquals(member("张三").get("sv_mr_cardno").getAsString(), Bill.sharedInstance().getMrCardno());
        billing.findViewById(R.id.tv_settlement).performClick();
        SettlementActivity settle = next(billing, SettlementActivity.class).get();
        // Three items: two 可乐 and one 洗车.
        assertEquals("共 3 件商品", text(settle, R.id.tv_commodity_counts));
        settle.findViewById(R.id.tv_details).performClick();
        OrderDetailsActivity cart = next(settle, OrderDetailsActivity.class).get();
        // 2 × 3 + 30 = 36.0 for the whole cart.
        assertEquals("36.0", text(cart, R.id.tv_total_money));
    }

    @Test
    public void cartTotalsAfterAQuantityChangeAreExact() throws Exception {
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        // Eleven 雪碧 at 4.1 make 45.1 before the cart screen.
        add(billing, "雪碧", 11);
        billing.findViewById(R.id.tv_settlement).performClick();
        ActivityController<SettlementActivity> settle = next(billing, SettlementActivity.class);
        settle.get().findViewById(R.id.tv_details).performClick();
        OrderDetailsActivity cart = next(settle.get(), OrderDetailsActivity.class).get();
        ListView rows = cart.findViewById(R.id.lv_order_details_edit);
        waitFor(() -> rows.getChildCount() == 1);
        // One more from the cart row's plus button makes 12 × 4.1 = 49.2, which must show as
        // exactly "49.2".
        rows.getChildAt(0).findViewById(R.id.iv_add).performClick();
        assertEquals("49.2", text(cart, R.id.tv_total_money));
        // Settlement is taken back through restart and resume, as on return from the cart screen,
        // and must then show the changed total.
        settle.pause().stop().restart().start().resume();
        assertEquals("49.2", text(settle.get(), R.id.tv_commodity_price).trim());
    }

    @Test
    public void holdListOpenAddToAndDeleteAHeldOrder() throws Exception {
        SingleGuadanDetailsActivity held = heldOrder().get();
        // The held order's products load asynchronously: the test waits until the total reads ￥
        // 6.0 and the shared cart holds one product line.
        waitFor(() -> "￥ 6.0".equals(text(held, R.id.tv_total_money)) && Bill.sharedInstance().getCountsMap().size() == 1);

        held.findViewById(R.id.tv_add_commodity).performClick();
        BillingActivity more = next(held, BillingActivity.class).get();
        add(more, "雪碧", 1);
        // Two held 可乐 plus one 雪碧 give 3.
        assertEquals("3", count(more));
        // Pending from a billing screen that was opened from a held order updates that order:
        // afterwards there is still one held order, but now with two product lines.
        more.findViewById(R.id.tv_pending).performClick();
        waitFor(more::isFinishing);
        assertEquals(1, shop.guadans.size());
        assertEquals(2, shop.guadans.get(0).getAsJsonArray("prlist").size());

        held.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(held::isFinishing);
        assertTrue(shop.guadans.isEmpty());
    }

    @Test
    public void aCategoryPagesOnScrollNotUnderSearchHitsAndAgainAfterAFailedPage() throws Exception {
        // Thirteen products in a new category: a first page of 12 leaves exactly one for a second
        // page.
        JsonObject snacks = ProductEndpoints.addCategory(shop, "零食");
        for (int i = 1; i <= 13; i++) {
            ProductEndpoints.addProduct(shop, ProductEndpoints.newProduct("饼干" + i, "70" + i, 1, 10, snacks));
        }
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        waitFor(() -> row(billing, "可乐") != null);
        // Position 2 is the category just added, as the third after the two from openShop.
        shadowOf((ListView) billing.findViewById(R.id.lv_classification)).performItemClick(2);
        ListView products = billing.findViewById(R.id.lv_classification_item);
        // No footer and 12 rows means the first page has arrived and the list is not loading.
        waitFor(() -> products.getFooterViewsCount() == 0 && products.getAdapter().getCount() == 12);
        // the search hits take no page of the category
        billing.findViewById(R.id.iv_scan_bar_code).performClick();
        // Scanning 6901 replaces the rows with the single search hit.
        scan(billing, "6901");
        waitFor(() -> products.getAdapter().getCount() == 1);
        toBottom(billing, products);
        // Reaching the bottom of the hits must not start a category page, so no loading footer
        // appears.
        assertEquals(0, products.getFooterViewsCount());
        ((EditText) billing.findViewById(R.id.et_billing)).setText("");
        // Clearing the search brings back the category's 12 rows, again without a footer.
        waitFor(() -> products.getFooterViewsCount() == 0 && products.getAdapter().getCount() == 12);

        // The real handler is kept so the finally block can put it back after the refusing one.
        StubServer.Handler list = stub.handler("GET", "api/Product/GetProductList");
        stub.route("GET", "api/Product/GetProductList", r -> {
            throw new StubServer.Refused("网络异常");
        });
        try {
            toBottom(billing, products);
            // A refused page only drops the footer; the 12 rows already shown stay.
            waitFor(() -> products.getFooterViewsCount() == 0);
        } finally {
            stub.route("GET", "api/Product/GetProductList", list);
        }
        toBottom(billing, products);
        // The next scroll after the failure asks for the page again and gets the 13th product.
        waitFor(() -> products.getFooterViewsCount() == 0 && products.getAdapter().getCount() == 13);
    }

    @Test
    public void aCountTypedAsZeroTakesTheProductOutOfTheCart() throws Exception {
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        add(billing, "可乐", 2);
        // Tapping a row's count opens a dialog where the count can be typed.
        row(billing, "可乐").findViewById(R.id.tv_counts).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_counts)).setText("0");
        dialog.findViewById(R.id.bt_confirm).performClick();
        // A typed 0 removes the product, so the bar's count goes from 2 to 0.
        assertEquals("0", count(billing));
        billing.findViewById(R.id.tv_settlement).performClick();
        // With an empty cart, settlement shows this toast and starts no screen.
        assertEquals("请选择商品！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(billing).peekNextStartedActivity());
    }

    @Test
    public void aCountCardProductPaidInCashAfterAllIsSoldAtItsPrice() throws Exception {
        // The member gets a count card of five 洗车, returned so the left count can be checked after
        // the sale.
        JsonObject card = washCard(member("张三"));
        SettlementActivity settle = settlement("张三", "洗车", 1).get();
        RecyclerView cards = settle.findViewById(R.id.rv_meter_settle);
        waitFor(() -> cards.getVisibility() == View.VISIBLE && cards.getChildCount() == 1);
        // Selecting the card row makes it available, but cash payment chosen next pays the whole
        // sale in cash.
        cards.getChildAt(0).performClick();
        settle.findViewById(R.id.tv_payment_method).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cash_payment).performClick();
        settle.findViewById(R.id.bt_settlement).performClick();
        success(settle);
        JsonObject line = shop.orders.get(0).getAsJsonArray("prlist").get(0).getAsJsonObject();
        // A false type marks the line as sold rather than taken from a card.
        assertFalse(line.get("type").getAsBoolean());
        assertEquals(1, line.get("product_num").getAsInt());
        // 30 × 0.9 = 27.0: the member's discounted price, with no use of the card.
        assertEquals(27.0, line.get("product_total").getAsDouble(), 0.001);
        // The card still has all five washes left.
        assertEquals(5, card.get("sv_mcc_leftcount").getAsInt());
    }

    @Test
    public void aHeldOrderGoesToBillingOrSettlementOnlyWithItsProductsIn() throws Exception {
        // The gate starts as an open latch of zero counts, so the held order opens without delay;
        // later steps swap in a closed one.
        AtomicReference<CountDownLatch> gate = new AtomicReference<>(new CountDownLatch(0));
        StubServer.Handler product = stub.handler("GET", "api/Product/GetProductById");
        // Each product lookup waits up to 10 seconds on the current gate, then answers through the
        // real handler; an interrupt is turned into a refusal.
        stub.route("GET", "api/Product/GetProductById", r -> {
            try {
                gate.get().await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new StubServer.Refused("中断");
            }
            return product.handle(r);
        });
        try {
            ActivityController<SingleGuadanDetailsActivity> held = heldOrder();
            waitFor(() -> Bill.sharedInstance().getCountsMap().size() == 1);
            gate.set(new CountDownLatch(1));
            held.get().findViewById(R.id.tv_add_commodity).performClick();
            // With the lookup held by the gate, the add-products tap must not open billing yet.
            assertNull(shadowOf(held.get()).peekNextStartedActivity());
            gate.get().countDown();
            // Once the gate opens, billing starts and shows the held order's two 可乐.
            ActivityController<BillingActivity> more = next(held.get(), BillingActivity.class);
            assertEquals("2", count(more.get()));

            // back from billing (its cart goes), settle while the order's products are still asked
            gate.set(new CountDownLatch(1));
            // Destroying billing drops its cart, as the comment above says, so the resumed held
            // order must load its products again, behind a new closed gate.
            more.pause().stop().destroy();
            held.pause().stop().restart().start().resume();
            held.get().findViewById(R.id.tv_settlement).performClick();
            // Settlement too waits for the held order's products to arrive.
            assertNull(shadowOf(held.get()).peekNextStartedActivity());
            gate.get().countDown();
            SettlementActivity settle = next(held.get(), SettlementActivity.class).get();
            settle.findViewById(R.id.bt_settlement).performClick();
            success(settle);
            // The settled order carries the held product.
            assertEquals("可乐", shop.orders.get(0).getAsJsonArray("prlist").get(0).getAsJsonObject().get("product_name").getAsString());
        } finally {
            // Opening the gate in finally keeps a waiting stub thread from hanging past the test.
            gate.get().countDown();
            stub.route("GET", "api/Product/GetProductById", product);
        }
    }

    @Test
    public void aHeldOrderThatIsNotDeletedStaysWithItsProducts() throws Exception {
        SingleGuadanDetailsActivity held = heldOrder().get();
        // Wait until the held order's product is in the shared cart before the deletes.
        waitFor(() -> Bill.sharedInstance().getCountsMap().size() == 1);
        StubServer.Handler delete = stub.handler("POST", "api/Order/DeleteGuadan");
        try {
            // First failure: the delete request is refused outright.
            stub.route("POST", "api/Order/DeleteGuadan", r -> {
                throw new StubServer.Refused("网络异常");
            });
            deleteHeld(held);
            // Second failure: the server answers false.
            stub.route("POST", "api/Order/DeleteGuadan", r -> false);
            deleteHeld(held);
        } finally {
            stub.route("POST", "api/Order/DeleteGuadan", delete);
        }
        // After both failures the screen is still open, the held order still exists, and its
        // product is still in the cart.
        assertFalse(held.isFinishing());
        assertEquals(1, shop.guadans.size());
        assertEquals(1, Bill.sharedInstance().getCountsMap().size());
    }

    /** A held order of two 可乐, made in billing and opened from the held list. */
    private ActivityController<SingleGuadanDetailsActivity> heldOrder() throws Exception {
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        // Adds two 可乐 at 3 each, so the held total is ￥ 6.0.
        add(billing, "可乐", 2);
        billing.findViewById(R.id.tv_pending).performClick();
        // Holding the order empties the shared cart; both are awaited before the next tap.
        waitFor(() -> shop.guadans.size() == 1 && Bill.sharedInstance().getCountsMap().isEmpty());
        // A second tap on pending, now with an empty cart, opens the held list.
        billing.findViewById(R.id.tv_pending).performClick();
        GuadanListActivity list = next(billing, GuadanListActivity.class).get();
        ListView rows = list.findViewById(R.id.lv_guadan_list);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // The single row is the order just held.
        shadowOf(rows).performItemClick(0);
        return next(list, SingleGuadanDetailsActivity.class);
    }

    /** Deletes the held order (confirmed) and waits for the failure toast. */
    private static void deleteHeld(SingleGuadanDetailsActivity held) throws Exception {
        // Clearing old toasts keeps an earlier "删除失败！" from ending the wait at once.
        ShadowToast.reset();
        held.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the failure toast shows that the delete round trip has finished.
        waitFor(() -> "删除失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Scrolls billing's product list to its last row and lets the scroll come to rest there. */
    private static void toBottom(BillingActivity billing, ListView products) throws Exception {
        // The selection moves the list to the last row, and the wait lets the layout catch up.
        products.setSelection(products.getAdapter().getCount() - 1);
        waitFor(() -> products.getLastVisiblePosition() == products.getAdapter().getCount() - 1);
        // The idle state is handed to billing's scroll listener by hand; that call is what billing
        // reacts to when it decides to page.
        billing.onScrollStateChanged(products, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void cashSaleIsKeptMovesStockAndEndsOnTheSuccessScreen() throws Exception {
        // With no member, cash is the preselected method.
        SettlementActivity settle = settlement(null, "可乐", 2).get();
        assertEquals("现金支付", text(settle, R.id.tv_payment_method));
        settle.findViewById(R.id.bt_settlement).performClick();
        SettlementSuccessActivity done = success(settle);
        JsonObject order = shop.orders.get(0);
        assertEquals("现金支付", order.get("order_payment").getAsString());
        // 2 × 3 = 6.0 receivable, over two items.
        assertEquals(6.0, order.get("order_receivable").getAsDouble(), 0.001);
        assertEquals(2, order.get("numcount").getAsInt());
        // A sale with no member is stored with member_id "0".
        assertEquals("0", order.get("member_id").getAsString());
        // Stock falls by the two sold: 50 − 2 = 48.
        assertEquals(48, product("可乐").get("sv_p_storage").getAsInt());
        assertEquals("现金支付", text(done, R.id.tv_pay_method));
        assertEquals("￥6.0", text(done, R.id.tv_trade_money));
        done.findViewById(R.id.tv_confirm).performClick();
        // Confirming the success screen empties the shared cart.
        assertTrue(Bill.sharedInstance().getCountsMap().isEmpty());
    }

    @Test
    public void storedValuePaysTheDiscountedSaleAndMustCoverIt() throws Exception {
        SettlementActivity settle = settlement("张三", "可乐", 2).get();
        // With the member picked, the stored-value card is preselected and the total is 6.0 × 0.9
        // = 5.4.
        assertEquals("储值卡", text(settle, R.id.tv_payment_method));
        assertEquals("5.4", text(settle, R.id.tv_receivables));
        settle.findViewById(R.id.bt_settlement).performClick();
        SettlementSuccessActivity success = success(settle);
        JsonObject order = shop.orders.get(0);
        assertEquals("张三", order.get("sv_mr_name").getAsString());
        // 5 points are recorded for this 5.4 sale.
        assertEquals(5, order.get("order_integral").getAsInt());
        // The balance pays the sale: 100 − 5.4 = 94.6.
        assertEquals(94.6, member("张三").get("sv_mw_availableamount").getAsDouble(), 0.001);
        success.findViewById(R.id.tv_confirm).performClick();

        // A second member whose stored balance is 5.
        MemberEndpoints.keep(shop, MemberEndpoints.newMember(shop, "8002", "李四", "13700000002", "1", 5));
        SettlementActivity short_ = settlement("李四", "可乐", 2).get();
        short_.findViewById(R.id.bt_settlement).performClick();
        // Two 可乐 cost more than that balance of 5, so settlement refuses with this toast and
        // stores no second order.
        assertEquals("储值金额不足,请充值或现金支付！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shop.orders.size());
    }

    @Test
    public void countCardPaysForItsProduct() throws Exception {
        JsonObject card = washCard(member("张三"));
        // Cart pairs: one 洗车 and one 可乐.
        SettlementActivity settle = settlement("张三", "洗车", 1, "可乐", 1).get();
        RecyclerView cards = settle.findViewById(R.id.rv_meter_settle);
        waitFor(() -> cards.getVisibility() == View.VISIBLE && cards.getChildCount() == 1);
        cards.getChildAt(0).performClick();
        // The card covers 洗车, so only 可乐 is left to pay: 3 × 0.9 = 2.7.
        assertEquals("2.7", text(settle, R.id.tv_receivables));
        settle.findViewById(R.id.bt_settlement).performClick();
        success(settle);
        // One wash is taken from the card: 5 → 4.
        assertEquals(4, card.get("sv_mcc_leftcount").getAsInt());
        // 100 − 2.7 = 97.3 is left on the balance.
        assertEquals(97.3, member("张三").get("sv_mw_availableamount").getAsDouble(), 0.001);
        // A true type on the first line, the 洗车, marks it as paid by the card.
        assertTrue(shop.orders.get(0).getAsJsonArray("prlist").get(0).getAsJsonObject().get("type").getAsBoolean());
    }

    @Test
    public void scanToPayChargesTheScannedCodeWithTheDiscountAppliedOnce() throws Exception {
        ActivityController<SettlementActivity> controller = settlement("张三", "可乐", 2);
        SettlementActivity settle = controller.get();
        scanToPay(controller, "12345");
        // The code "12345" is refused: a failure dialog appears and no order is stored.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "结算失败"));
        assertTrue(shop.orders.isEmpty());

        // Paying again with a longer code on the same screen succeeds.
        scanToPay(controller, "134567890123456789");
        success(settle);
        JsonObject order = shop.orders.get(0);
        assertEquals("扫码支付", order.get("order_payment").getAsString());
        assertEquals("134567890123456789", order.get("authcode").getAsString());
        // 5.4 is 6.0 × 0.9 applied once; a second discount would have given 4.86.
        assertEquals(5.4, order.get("order_receivable").getAsDouble(), 0.001);
    }

    @Test
    public void bankCardIsPaidInThePaymentApp() throws Exception {
        // The manufacturer value makes bank-card payment go to the payment app checked below.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "newland");
        SettlementActivity settle = settlement(null, "可乐", 2).get();
        settle.findViewById(R.id.tv_payment_method).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bank_card_payment).performClick();
        settle.findViewById(R.id.bt_settlement).performClick();
        // The payment app was started for a result with the sale's amount, "6.0" for two 可乐.
        ShadowActivity.IntentForResult pay = forResult(settle);
        assertEquals("com.newland.caishen", pay.intent.getComponent().getPackageName());
        assertEquals("0", pay.intent.getStringExtra("pay_tp"));
        assertEquals("6.0", pay.intent.getStringExtra("amt"));

        // A cancelled result shows the reason extra as a toast and ends nothing.
        shadowOf(settle).receiveResult(pay.intent, Activity.RESULT_CANCELED, new Intent().putExtra("reason", "交易取消"));
        assertEquals("交易取消", ShadowToast.getTextOfLatestToast());
        // A result that is OK with these two extras completes the sale as a bank-card payment.
        shadowOf(settle).receiveResult(pay.intent, Activity.RESULT_OK,
                new Intent().putExtra("msg_tp", "0210").putExtra("pay_tp", "0"));
        assertEquals("银行卡", text(success(settle), R.id.tv_pay_method));
        assertEquals("银行卡", shop.orders.get(0).get("order_payment").getAsString());
    }

    @Test
    public void quickCheckoutChargesATypedAmount() throws Exception {
        FastSettleAccountActivity fast = Robolectric.buildActivity(FastSettleAccountActivity.class).setup().get();
        // the pad types only amounts that parse: "." starts "0.", a second "+" is dropped
        press(fast, ".", "5", "+", "+", "1", "2", ".", ".", "0");
        // The keys give "0.5+12.0": "." starts 0., the second "+" is dropped, and the second "."
        // after "12" is dropped.
        assertEquals("0.5+12.0", text(fast, R.id.tv_show_shine));
        // 0.5 + 12.0 = 12.5 is the amount to charge.
        assertEquals("12.5", text(fast, R.id.tv_show_detail));
        press(fast, "确定");
        GridView pay = fast.findViewById(R.id.gv_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        // Grid item 2 is cash, as the stored order shows.
        shadowOf(pay).performItemClick(2);
        SettlementSuccessActivity done = success(fast);
        JsonObject order = shop.orders.get(0);
        assertEquals("现金支付", order.get("order_payment").getAsString());
        assertEquals(12.5, order.get("order_receivable").getAsDouble(), 0.001);
        // A quick checkout stores one line with this fixed product name.
        assertEquals("无码收银", order.getAsJsonArray("prlist").get(0).getAsJsonObject().get("product_name").getAsString());
        assertEquals("现金支付", text(done, R.id.tv_pay_method));
    }

    @Test
    public void aSaleEndsEvenWithoutTheShopsDetailsForTheReceipt() throws Exception {
        // The shop's details are refused for the whole sale; the sale must still reach the success
        // screen.
        stub.route("GET", "system/GetUserInfo", r -> {
            throw new StubServer.Refused("暂不可用");
        });
        try {
            SettlementActivity settle = settlement(null, "可乐", 1).get();
            settle.findViewById(R.id.bt_settlement).performClick();
            success(settle);
        } finally {
            // Puts back a handler that answers with the shop's own info.
            stub.route("GET", "system/GetUserInfo", r -> r.shop().info);
        }
    }

    /** Settlement of a cart made in billing: name, count, ...; with the member picked there, if any. */
    private ActivityController<SettlementActivity> settlement(String member, Object... cart) throws Exception {
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        // cart alternates name and count; a name not followed by an Integer would fail the cast.
        for (int i = 0; i < cart.length; i += 2) {
            String name = (String) cart[i];
            // A product outside the shown category is brought into the list by scanning its
            // barcode.
            if (row(billing, name) == null) {
                billing.findViewById(R.id.iv_scan_bar_code).performClick();
                scan(billing, product(name).get("sv_p_barcode").getAsString());
            }
            add(billing, name, (Integer) cart[i + 1]);
        }
        // A null member skips picking, so no member is attached to the sale.
        if (member != null) {
            billing.findViewById(R.id.tv_member_name).performClick();
            pickMember(billing, member);
        }
        billing.findViewById(R.id.tv_settlement).performClick();
        return next(billing, SettlementActivity.class);
    }

    /** Pays by scan: the sheet's 扫码支付, the scanner (the screen stops meanwhile), its code. */
    private void scanToPay(ActivityController<SettlementActivity> controller, String code) throws Exception {
        SettlementActivity settle = controller.get();
        settle.findViewById(R.id.tv_payment_method).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_scan_bar).performClick();
        // The settlement screen stops while the scanner is up and restarts before the scan result
        // arrives, as on a device.
        controller.pause().stop();
        controller.restart().start();
        scan(settle, code);
        // Resumed only after the result has been delivered.
        controller.resume();
    }

    /** The next screen that from started, set up. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws Exception {
        // Waits until the activity has started something, then takes that intent off the queue, so
        // each call moves on to the next start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A start of any other screen fails the test here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is built from the real intent, so it receives the extras the caller set.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The next screen that from started for a result (taken from the started ones too). */
    private static ShadowActivity.IntentForResult forResult(Activity from) throws Exception {
        // a plain start is kept among them too, with request code -1: the newest is the one sought
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null
                && shadowOf(from).peekNextStartedActivityForResult().requestCode >= 0);
        // Also takes the same start off the plain queue, so a later next() on this activity does
        // not see the scanner or payment app.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Waits for the success screen that from opens, and sets it up. */
    private static SettlementSuccessActivity success(Activity from) throws Exception {
        return next(from, SettlementSuccessActivity.class).get();
    }

    /** The scanner that from started: the code typed into it comes back to from. */
    private static void scan(Activity from, String code) throws Exception {
        ShadowActivity.IntentForResult request = forResult(from);
        // The scanner is built from the request's intent, as the caller started it.
        QrCodeActivity scanner = Robolectric.buildActivity(QrCodeActivity.class, request.intent).setup().get();
        EditText field = scanner.findViewById(R.id.et_qr_code);
        field.setText(code);
        // The done action on the code field is what makes the scanner set its result.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The scanner's result code and intent go back to the caller as the result of its request.
        shadowOf(from).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Picks the member named name in the member list that from opened. */
    private static void pickMember(Activity from, String name) throws Exception {
        ShadowActivity.IntentForResult request = forResult(from);
        // Built from the caller's intent, so it answers as the caller asked.
        SelectMemberActivity select = Robolectric.buildActivity(SelectMemberActivity.class, request.intent).setup().get();
        ListView list = select.findViewById(R.id.lv_select_member);
        // The members load asynchronously; the wait lasts until the name shows.
        waitFor(() -> position(list, name) >= 0);
        shadowOf(list).performItemClick(position(list, name));
        // The picked member's result is delivered back to the caller.
        shadowOf(from).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /**
     * Finds the index of a member by name in the list's underlying adapter, or −1 when the name is
     * not loaded.
     */
    private static int position(ListView list, String name) {
        // The list wraps its adapter in a HeaderViewListAdapter because of its header or footer,
        // so it is unwrapped to reach the members.
        LvAssociatorListAdapter members = (LvAssociatorListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < members.getCount(); i++) {
            if (name.equals(members.getItem(i).sv_mr_name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Waits for the product's row, then taps its plus once per count; times of 0 adds nothing.
     */
    private static void add(BillingActivity billing, String name, int times) throws Exception {
        waitFor(() -> row(billing, name) != null);
        for (int i = 0; i < times; i++) {
            // The row is looked up again on each tap, because the list may redraw its rows after a
            // change.
            row(billing, name).findViewById(R.id.iv_add).performClick();
        }
    }

    /** The shown product row of name in billing's product list. */
    private static View row(BillingActivity billing, String name) {
        ListView list = billing.findViewById(R.id.lv_classification_item);
        // Only rows currently laid out are checked, so a product scrolled away or in another
        // category gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_commodity_name);
            if (title != null && name.contentEquals(title.getText())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Taps each key on the on-screen pad in order.
     */
    private static void press(Activity activity, String... keys) {
        for (String key : keys) {
            key(activity.findViewById(R.id.keyboard_view), key).performClick();
        }
    }

    /**
     * Depth-first search for the first TextView, a view or any descendant, whose text equals
     * label; null when none.
     */
    private static View key(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = key(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The count of the cart in billing's bottom bar (the product rows have a tv_counts too). */
    private static String count(Activity billing) {
        // Looks inside the bottom bar first, so the count found is the cart's and not a row's.
        return ((TextView) billing.findViewById(R.id.ll_billing_bar).findViewById(R.id.tv_counts)).getText().toString();
    }

    /** Whether view or a view in it shows text. */
    private static boolean shown(View view, String text) {
        // Matches whole text only, through the same search as the keypad keys.
        return key(view, text) != null;
    }

    /**
     * Reads the text of a TextView by id; a view of another type fails the cast.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks the product up in the stub shop's data, not in the screen.
     */
    private JsonObject product(String name) {
        return find(shop.products, "sv_p_name", name);
    }

    /** A count card of five 洗车 for the member, kept by the shop. */
    private JsonObject washCard(JsonObject member) {
        // The card is added to the shop's list and returned, so its left count can be read back
        // after a sale.
        JsonObject card = new JsonObject();
        card.addProperty("member_id", member.get("member_id").getAsString());
        card.addProperty("sv_p_name", "洗车");
        card.addProperty("sv_mcc_leftcount", 5);
        card.addProperty("validity_date", "2099-12-31T00:00:00");
        shop.meterCards.add(card);
        return card;
    }

    private JsonObject member(String name) {
        return find(shop.members, "sv_mr_name", name);
    }

    /**
     * Returns the first item whose field equals value, or null if none does.
     */
    private static JsonObject find(Iterable<JsonObject> list, String field, String value) {
        for (JsonObject item : list) {
            if (value.equals(item.get(field).getAsString())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void memberListPagesOnAfterAFailedPageAndAfterSearches() throws Exception {
        // Twenty more members: with the seeded one there are 21, one more than the first page of
        // 20.
        for (int i = 10; i < 30; i++) {
            MemberEndpoints.keep(shop, MemberEndpoints.newMember(shop, "90" + i, "会员" + i, "136000000" + i, "1", 0));
        }
        SelectMemberActivity select = Robolectric.buildActivity(SelectMemberActivity.class).setup().get();
        ListView list = select.findViewById(R.id.lv_select_member);
        waitFor(() -> rows(list) == 20);
        // The member endpoint's real handler is saved so the finally block can restore it.
        StubServer.Handler members = stub.handler("GET", "api/user");
        stub.route("GET", "api/user", r -> {
            throw new StubServer.Refused("网络异常");
        });
        try {
            scrollToEnd(select, list);
            // A refused page shows the error toast.
            waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            stub.route("GET", "api/user", members);
        }
        scrollToEnd(select, list);
        // After the failure, the next scroll asks for page two again and adds the 21st row.
        waitFor(() -> rows(list) == 21);

        // a search with no hit and one with a hit; emptying the box lists page one again
        EditText search = select.findViewById(R.id.et_select_associator);
        for (String keyword : new String[]{"无此人", "张三"}) {
            // The search box must have focus for its search action to act.
            shadowOf(select).setCurrentFocus(search);
            search.setText(keyword);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The keyword with no match lists no rows; the seeded member's name lists one.
            waitFor(() -> rows(list) == ("张三".equals(keyword) ? 1 : 0));
            search.setText("");
            // Emptying the box goes back to page one's 20 rows.
            waitFor(() -> rows(list) == 20);
        }
        shadowOf(list).performItemClick(1);
        // The tapped row's member name comes back in the result intent.
        assertEquals("会员10", shadowOf(select).getResultIntent().getStringExtra("memberName"));
    }

    @Test
    public void quickCheckoutCutsZeroForANoDiscountMemberAndRetriesARefusedOrder() throws Exception {
        JsonObject wang = MemberEndpoints.keep(shop, MemberEndpoints.newMember(shop, "8003", "王五", "13700000003", "1", 2000));
        // A discount of "0" gives this member no discount.
        wang.addProperty("sv_ml_commondiscount", "0");
        FastSettleAccountActivity fast = Robolectric.buildActivity(FastSettleAccountActivity.class).setup().get();
        fast.findViewById(R.id.tv_member_name).performClick();
        pickMember(fast, "王五");
        press(fast, "1", "2", "3", "4", ".", "5");
        assertEquals("1234.5", text(fast, R.id.tv_receivable_count));
        fast.findViewById(R.id.tv_cut_zero).performClick();
        // Cutting the zero drops the fraction: 1234.5 → 1234.
        assertEquals("1234", text(fast, R.id.tv_receivable_count));
        press(fast, "确定");
        // the balance was spent elsewhere meanwhile: the server refuses, a second tap tries again
        wang.addProperty("sv_mw_availableamount", 1000);
        GridView pay = fast.findViewById(R.id.gv_pay);
        // Grid item 4 is the stored-value card, as the stored order shows.
        shadowOf(pay).performItemClick(4);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "结算出错"));
        assertTrue(shop.orders.isEmpty());
        wang.addProperty("sv_mw_availableamount", 2000);
        // With the balance back at 2000, the same tap succeeds.
        shadowOf(pay).performItemClick(4);
        success(fast);
        assertEquals(1234, shop.orders.get(0).get("order_receivable").getAsDouble(), 0.001);
        assertEquals("储值卡", shop.orders.get(0).get("order_payment").getAsString());
    }

    @Test
    public void aNoDiscountMembersCountCardAndOtherMethodsChargeTheRest() throws Exception {
        // The no-discount member has a stored balance of only 1.
        JsonObject wang = MemberEndpoints.keep(shop, MemberEndpoints.newMember(shop, "8003", "王五", "13700000003", "1", 1));
        wang.addProperty("sv_ml_commondiscount", "0");
        JsonObject card = washCard(wang);
        SettlementActivity settle = settlement("王五", "洗车", 1, "可乐", 1).get();
        RecyclerView cards = settle.findViewById(R.id.rv_meter_settle);
        waitFor(() -> cards.getVisibility() == View.VISIBLE && cards.getChildCount() == 1);
        cards.getChildAt(0).performClick();
        // The card covers 洗车; 可乐 is charged at full price, 3.0, since a discount of "0" gives
        // none.
        assertEquals("3.0", text(settle, R.id.tv_receivables));
        // away from the stored-value card: the whole sum, paid in the wallet whatever the balance
        settle.findViewById(R.id.tv_payment_method).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_payment).performClick();
        // Leaving the stored-value card drops the card use too: 30 + 3 = 33.0.
        assertEquals("33.0", text(settle, R.id.tv_receivables));
        settle.findViewById(R.id.bt_settlement).performClick();
        success(settle);
        assertEquals("微信", shop.orders.get(0).get("order_payment").getAsString());
        assertEquals(33.0, shop.orders.get(0).get("order_receivable").getAsDouble(), 0.001);
    }

    @Test
    public void aLakalaPaymentEndsEvenWithoutTheShopsDetailsForTheReceipt() throws Exception {
        // This manufacturer value sends bank-card payment to another payment app, started with
        // request code 3.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Centerm");
        stub.route("GET", "system/GetUserInfo", r -> {
            throw new StubServer.Refused("暂不可用");
        });
        try {
            SettlementActivity settle = settlement(null, "可乐", 1).get();
            settle.findViewById(R.id.tv_payment_method).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_bank_card_payment).performClick();
            settle.findViewById(R.id.bt_settlement).performClick();
            ShadowActivity.IntentForResult pay = forResult(settle);
            // The request code tells which payment app result the screen expects.
            assertEquals(3, pay.requestCode);
            shadowOf(settle).receiveResult(pay.intent, Activity.RESULT_OK,
                    new Intent().putExtra("msg_tp", "0210").putExtra("pay_tp", "0"));
            // With the shop's details refused, the payment result still reaches the success
            // screen.
            success(settle);
        } finally {
            stub.route("GET", "system/GetUserInfo", r -> r.shop().info);
        }
    }

    /** The rows the member list shows (its footer aside). */
    private static int rows(ListView list) {
        // Counts member rows in the wrapped adapter, so the loading footer is left out.
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Stops a scroll of the member list at its last row, as the list tells its listener. */
    private static void scrollToEnd(SelectMemberActivity select, ListView list) {
        // Reports a scroll whose visible rows run to the end of the list, then the idle state,
        // which is what the member screen reacts to when it decides to page.
        select.onScroll(list, 0, list.getCount(), list.getCount());
        select.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
