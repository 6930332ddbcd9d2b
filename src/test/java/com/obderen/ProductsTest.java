/*
 * Robolectric tests that drive the product screens against the stub server, checking both what the
 * screens show and what the stub shop keeps. Each test gets a fresh shop from the @Before method,
 * seeds products and orders straight into the stub, and then starts activities and clicks their
 * views. Work the screens do in the background is awaited with waitFor polling on adapter counts,
 * toasts or started intents. Screens started for a result are built from the intent the caller
 * recorded, and their result is fed back to the caller by hand. Later assertions read
 * shop.products, shop.categories and shop.orders as the server's state.
 */
package com.obderen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obderen.activity.CommodityClassifyActivity;
import com.obderen.activity.CommodityDetailsActivity;
import com.obderen.activity.CommodityManagementActivity;
import com.obderen.activity.CommodityRecordActivity;
import com.obderen.activity.NewCommodityActivity;
import com.obderen.activity.StockingActivity;
import com.obderen.activity.StockingWarnActivity;
import com.obderen.bean.product.ProductInfo;
import com.obderen.fragment.HomePageFragment;
import com.obderen.stub.ProductEndpoints;
import com.obderen.stub.Shop;
import com.obderen.stub.StubServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Products (商品): list and search, details and sales record, add, modify, categories, stock. */
public class ProductsTest extends StubTestBase {

    /**
     * The stub shop created for the current test; its products, categories and orders lists are
     * what the assertions treat as the server's state.
     */
    private Shop shop;
    /**
     * The first-level category returned by the stub, into which product() puts every product it
     * adds.
     */
    private JsonObject drinks;

    /** A shop of its own for each test, logged in as a returning user, with the category 饮料. */
    @Before
    public void newShop() {
        // An 11-digit mobile number built from "135" and the low eight digits of nanoTime,
        // zero-padded; for example, a nanoTime ending in 00012345 gives 13500012345, so successive
        // tests very likely register different shops.
        String mobile = "135" + String.format("%08d", System.nanoTime() % 100000000);
        shop = stub.data.addShop(mobile, "pw", "商品测试店");
        // The app's shared Credential must name the same shop and password as addShop, or the
        // screens' requests would log in to another account; the password is stored as the MD5 hex
        // of "pw".
        Credential.sharedInstance().mobileNum = mobile;
        Credential.sharedInstance().MD5Passwd = DigestUtils.md5Hex("pw");
        drinks = ProductEndpoints.addCategory(shop, "饮料");
    }

    /**
     * Adds a product at unit price 3.5 in the drinks category and returns the id the stub
     * assigned; this price is why the details test expects "售价：3.50".
     */
    private String product(String name, String barcode, float storage) throws Exception {
        return ProductEndpoints.addProduct(shop, ProductEndpoints.newProduct(name, barcode, 3.5f, storage, drinks))
                .get("product_id").getAsString();
    }

    /**
     * Linear search of the stub's kept products by id; it returns null when nothing matches, so a
     * caller's get then throws and fails the test.
     */
    private JsonObject kept(String productId) {
        for (JsonObject product : shop.products) {
            if (product.get("product_id").getAsString().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * first requests have been issued when this returns.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** intent as the started screen gets it from Android: through a parcel. */
    private static Intent parcelled(Intent intent) {
        // Writing and then reading the intent through a parcel makes Parcelable extras such as
        // ProductInfo arrive as unmarshalled copies rather than the sender's objects.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read has to start at the beginning of what was just written.
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the app's class loader the ProductInfo extras could not be unmarshalled when the
        // screen reads them.
        delivered.setExtrasClassLoader(ProductInfo.class.getClassLoader());
        return delivered;
    }

    /**
     * Waits because screens may start the next activity only after a background request returns;
     * peek leaves the entry in place, and the get below consumes it.
     */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Hands activity's result to the screen that started it with started. */
    private static void answer(Activity caller, ShadowActivity.IntentForResult started, Activity activity) {
        // The caller's pending request is matched by the recorded intent, and the result code and
        // intent are whatever the finished activity set.
        shadowOf(caller).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void toast(String text) throws Exception {
        // Only the latest toast is compared, so a toast that a later one has already replaced is
        // never matched.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns once at least one product row is present beyond the footer, so each caller seeds a
     * product before opening the list.
     */
    private static CommodityManagementActivity openList() throws Exception {
        CommodityManagementActivity list = start(CommodityManagementActivity.class, new Intent());
        ListView lv = list(list, R.id.lv_commodity_management);
        waitFor(() -> lv.getAdapter().getCount() > lv.getFooterViewsCount());
        return list;
    }

    /** The name dialog of the category screen: types name and confirms. */
    private static void nameDialog(String name) {
        // The most recently shown dialog is taken to be the name dialog just opened by the click
        // before the call.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_category_name)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Long-presses row of the category list id, then picks item (0 rename, 1 delete). */
    private static void longPress(Activity activity, int id, int row, int item) {
        ListView lv = list(activity, id);
        // The listener is called directly with no row view, passing row as both position and id.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    @Test
    public void listPagesAndSearchesByTypedNameAndScannedBarcode() throws Exception {
        // 21 numbered products plus 可乐 make 22, so the first page holds 20 and a second page adds
        // the remaining 2.
        for (int i = 1; i <= 21; i++) {
            product("商品" + i, "69000" + i, 10);
        }
        product("可乐", "6901234", 10);
        CommodityManagementActivity screen = openList();
        ListView lv = list(screen, R.id.lv_commodity_management);
        assertEquals(20, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        // 20 product rows plus the footer make 21 entries, all visible from position 0, which
        // reports the list as scrolled to its end; the idle state then asks for the next page.
        screen.onScroll(lv, 0, 21, 21);
        screen.onScrollStateChanged(lv, ListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 22);

        // a search after paging asks for its own first page
        EditText box = (EditText) screen.findViewById(R.id.et_commodity_list);
        // The search box is given focus before the search action, as it would have when the user
        // is typing in it.
        shadowOf(screen).setCurrentFocus(box);
        box.setText("可乐");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The whole adapter count is 1, so a one-product search result shows no footer row.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("可乐", ((ProductInfo) lv.getAdapter().getItem(0)).sv_p_name);

        // a scanned barcode replaces the list with its product
        box.setText("");
        // Clearing the box brings back the unfiltered first page of 20 before the scan is tried.
        waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 20);
        screen.findViewById(R.id.iv_scan_bar_code).performClick();
        ShadowActivity.IntentForResult scan = startedForResult(screen);
        // The barcode "690003" is "69000" followed by 3, which belongs to 商品3 alone; 商品13's
        // barcode is 6900013.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("barcode", "690003"));
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("商品3", ((ProductInfo) lv.getAdapter().getItem(0)).sv_p_name);

        // opened for a scanned barcode, the list shows only its product
        CommodityManagementActivity scanned = start(CommodityManagementActivity.class,
                new Intent().putExtra("scan", "scan").putExtra("barcode", "690003"));
        ListView found = list(scanned, R.id.lv_commodity_management);
        waitFor(() -> found.getAdapter().getCount() - found.getFooterViewsCount() == 1);
        assertEquals("商品3", ((ProductInfo) found.getAdapter().getItem(0)).sv_p_name);
    }

    /** Refuses the next request for a product list page with message; later ones are answered again. */
    private static void refuseNextPage(String message) throws Exception {
        // Keeps the current page handler, then installs a one-shot handler that puts the kept one
        // back before refusing, so exactly the next page request fails.
        StubServer.Handler pages = stub.handler("GET", "api/Product/GetProductList");
        stub.route("GET", "api/Product/GetProductList", r -> {
            stub.route("GET", "api/Product/GetProductList", pages);
            throw new StubServer.Refused(message);
        });
    }

    /**
     * Reports all 21 entries as visible and then the idle state, the same end-of-list signal the
     * first test sends.
     */
    private static void scrollToEnd(CommodityManagementActivity screen, ListView lv) {
        screen.onScroll(lv, 0, 21, 21);
        screen.onScrollStateChanged(lv, ListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void aPageThatFailsToLoadIsShownAndLoadsOnTheNextScroll() throws Exception {
        // 21 products give a full first page of 20 and a second page with the one that is left.
        for (int i = 1; i <= 21; i++) {
            product("商品" + i, "69000" + i, 10);
        }
        CommodityManagementActivity screen = openList();
        ListView lv = list(screen, R.id.lv_commodity_management);
        refuseNextPage("网络不可用");
        // The first scroll's request is refused; the second scroll must ask for the same page
        // again and bring the count to 21.
        scrollToEnd(screen, lv);
        toast("网络不可用");
        scrollToEnd(screen, lv);
        waitFor(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == 21);

        EditText box = (EditText) screen.findViewById(R.id.et_commodity_list);
        shadowOf(screen).setCurrentFocus(box);
        box.setText("商品");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search "商品" matches all 21 products, so it also pages: its first page shows 20 and
        // the retried second page adds 1.
        waitFor(() -> lv.getAdapter().getCount() == 20);
        refuseNextPage("服务器忙");
        scrollToEnd(screen, lv);
        toast("服务器忙");
        scrollToEnd(screen, lv);
        waitFor(() -> lv.getAdapter().getCount() == 21);
    }

    @Test
    public void detailsShowTheProductAndItsSalesRecord() throws Exception {
        // 可乐 sells in two orders (2 at 3.5 and 1 at 3.5), while the 雪碧 order must not count, which
        // gives 2 orders, 3 items and 7.00 + 3.50 = 10.50.
        String id = product("可乐", "6901234", 8);
        String other = product("雪碧", "6905678", 8);
        shop.orders.add(sale("2026-01-02T10:00:00", id, 2, 3.5f));
        shop.orders.add(sale("2026-01-03T11:00:00", other, 1, 3f));
        shop.orders.add(sale("2026-01-04T12:00:00", id, 1, 3.5f));
        CommodityManagementActivity screen = openList();
        ListView lv = list(screen, R.id.lv_commodity_management);
        // Per the assertions that follow, the row at position 1 opens 可乐, the first product added.
        lv.performItemClick(null, 1, 1);
        CommodityDetailsActivity details = start(CommodityDetailsActivity.class, startedForResult(screen).intent);
        assertEquals("可乐", text(details, R.id.tv_commodity_details_name));
        assertEquals("售价：3.50", text(details, R.id.tv_commodity_details_price));
        assertEquals("饮料", text(details, R.id.tv_commodity_details_classify));

        details.findViewById(R.id.tv_commodity_details_sales_record).performClick();
        // The sales record is started with a plain intent rather than for a result.
        CommodityRecordActivity record = start(CommodityRecordActivity.class, shadowOf(details).getNextStartedActivity());
        waitFor(() -> list(record, R.id.lv_record).getAdapter().getCount() == 2);
        assertEquals("共 2 笔，售出 3 件，合计 ￥10.50", text(record, R.id.tv_record_summary));
    }

    @Test
    public void detailsOfAProductThatCannotBeFetchedSayWhyAndOpenNothing() throws Exception {
        // No product has the id 999999, so the details request fails with the stub's message.
        CommodityDetailsActivity details = start(CommodityDetailsActivity.class, new Intent().putExtra("product_id", "999999"));
        toast("商品不存在");
        details.findViewById(R.id.tv_commodity_details_sales_record).performClick();
        details.findViewById(R.id.iv_tool_bar_more).performClick();
        // With no product loaded, neither the sales record nor the edit action may start any
        // screen.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /**
     * Builds a stub order with a single product line; product_id is stored as a number, and both
     * the line total and the order receivable are num times price, for example 2 × 3.5 = 7.0.
     */
    private static JsonObject sale(String time, String productId, int num, float price) {
        JsonObject line = new JsonObject();
        line.addProperty("product_id", Integer.parseInt(productId));
        line.addProperty("product_num", num);
        line.addProperty("product_unitprice", price);
        line.addProperty("product_total", num * price);
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject order = new JsonObject();
        order.addProperty("order_datetime", time);
        order.addProperty("order_receivable", num * price);
        order.add("prlist", lines);
        return order;
    }

    @Test
    public void addAProductWithCategoryAndPictureAfterRefusingMissingFields() throws Exception {
        // A second-level category under drinks, for the category picker to offer.
        JsonObject cola = ProductEndpoints.addSubcategory(shop, drinks, "碳酸饮料");
        // This first product lets openList find a row and puts the new product at index 1 of
        // shop.products.
        product("水", "6900001", 10);
        CommodityManagementActivity screen = openList();
        screen.findViewById(R.id.iv_new_commodity).performClick();
        NewCommodityActivity add = start(NewCommodityActivity.class, shadowOf(screen).getNextStartedActivity());
        type(add, R.id.et_new_commodity_barcode, "6907777");
        add.findViewById(R.id.iv_complete).performClick();
        toast("请输入名称");

        type(add, R.id.et_new_commodity_name, "可乐");
        add.findViewById(R.id.tv_new_commodity_sort).performClick();
        // The category picker is started for a result; after its only second-level entry is
        // picked, its result names 碳酸饮料 on the add screen.
        ShadowActivity.IntentForResult choose = startedForResult(add);
        CommodityClassifyActivity classify = start(CommodityClassifyActivity.class, choose.intent);
        waitFor(() -> list(classify, R.id.lv_second_category).getAdapter().getCount() == 1);
        list(classify, R.id.lv_second_category).performItemClick(null, 0, 0);
        answer(add, choose, classify);
        assertEquals("碳酸饮料", text(add, R.id.tv_new_commodity_sort));
        add.findViewById(R.id.iv_complete).performClick();
        toast("请输入售价！");
        // The refusal for a missing price must not have added anything to the shop.
        assertEquals(1, shop.products.size());

        // An 8×8 JPEG written to a temp file serves as the picked picture.
        File picture = File.createTempFile("product", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ((ViewGroup) add.findViewById(R.id.vg_new_commodity_pic)).getChildAt(0).performClick();
        shadowOf(add).receiveResult(startedForResult(add).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // A second child in the picture group shows that the picked image was taken in.
        waitFor(() -> ((ViewGroup) add.findViewById(R.id.vg_new_commodity_pic)).getChildCount() == 2);
        type(add, R.id.et_new_commodity_price, "3.5");
        type(add, R.id.et_new_commodity_storage, "12");
        add.findViewById(R.id.iv_complete).performClick();
        waitFor(add::isFinishing);

        JsonObject kept = shop.products.get(1);
        assertEquals("可乐", kept.get("sv_p_name").getAsString());
        assertEquals(12, kept.get("sv_p_storage").getAsInt());
        assertEquals(cola.get("productsubcategory_id"), kept.get("productsubcategory_id"));
        // sv_p_images2 holds a JSON array encoded as a string, so it is parsed before its first
        // image is read.
        JsonObject image = JsonParser.parseString(kept.get("sv_p_images2").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertTrue(image.get("code").getAsString().startsWith("/Upload/") && image.get("isdefault").getAsBoolean());
    }

    @Test
    public void modifyFromDetailsShowsInDetailsAndListAndKeepsTheSecondCategory() throws Exception {
        JsonObject cola = ProductEndpoints.addSubcategory(shop, drinks, "碳酸饮料");
        // typemeter, sv_pricing_method and the subcategory are not typed on the edit screen; the
        // test checks that the modify keeps them.
        JsonObject item = ProductEndpoints.newProduct("可乐", "6901234", 3.5f, 8, drinks);
        item.add("productsubcategory_id", cola.get("productsubcategory_id"));
        item.addProperty("typemeter", 1);
        item.addProperty("sv_pricing_method", 2);
        String id = ProductEndpoints.addProduct(shop, item).get("product_id").getAsString();
        CommodityManagementActivity screen = openList();
        list(screen, R.id.lv_commodity_management).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult open = startedForResult(screen);
        // The details and edit screens are given parcelled intents, so the ProductInfo they use is
        // a copy rather than the list's object.
        CommodityDetailsActivity details = start(CommodityDetailsActivity.class, parcelled(open.intent));

        details.findViewById(R.id.iv_tool_bar_more).performClick();
        ShadowActivity.IntentForResult edit = startedForResult(details);
        NewCommodityActivity editor = start(NewCommodityActivity.class, parcelled(edit.intent));
        assertEquals("修改商品", text(editor, R.id.tv_title));
        type(editor, R.id.et_new_commodity_name, "零度可乐");
        // A lone "." is refused as not a number before a valid price of 4 is accepted.
        type(editor, R.id.et_new_commodity_price, ".");
        editor.findViewById(R.id.iv_complete).performClick();
        toast("请输入数字");
        type(editor, R.id.et_new_commodity_price, "4");
        editor.findViewById(R.id.iv_complete).performClick();
        waitFor(editor::isFinishing);
        // The editor's result is what updates the details screen to the new name and a price of
        // 4.00.
        answer(details, edit, editor);
        assertEquals("零度可乐", text(details, R.id.tv_commodity_details_name));
        assertEquals("售价：4.00", text(details, R.id.tv_commodity_details_price));

        details.findViewById(R.id.iv_tool_bar_back).performClick();
        // Going back from details hands its result to the list, whose row must then carry the edit
        // without losing the pricing method.
        answer(screen, open, details);
        ProductInfo row = (ProductInfo) list(screen, R.id.lv_commodity_management).getAdapter().getItem(0);
        assertEquals("零度可乐", row.sv_p_name);
        assertEquals(Integer.valueOf(2), row.sv_pricing_method);
        assertEquals(4f, kept(id).get("sv_p_unitprice").getAsFloat(), 0);
        assertEquals(cola.get("productsubcategory_id"), kept(id).get("productsubcategory_id"));
        assertEquals(1, kept(id).get("typemeter").getAsInt());
    }

    @Test
    public void categoriesAreAddedRenamedAndDeletedButNotWhileProductsUseThem() throws Exception {
        // A product in drinks keeps that category in use, so deleting it must be refused later.
        product("可乐", "6901234", 8);
        CommodityManagementActivity screen = openList();
        screen.findViewById(R.id.tv_commodity_classify).performClick();
        CommodityClassifyActivity classify = start(CommodityClassifyActivity.class, shadowOf(screen).getNextStartedActivity());
        waitFor(() -> list(classify, R.id.lv_first_category).getAdapter().getCount() == 1);

        classify.findViewById(R.id.tv_add_first_category).performClick();
        nameDialog("零食");
        waitFor(() -> list(classify, R.id.lv_first_category).getAdapter().getCount() == 2);
        // The new category 零食 is at position 1; selecting it makes the second-level add and list
        // refer to it.
        list(classify, R.id.lv_first_category).performItemClick(null, 1, 1);
        classify.findViewById(R.id.tv_add_second_category).performClick();
        nameDialog("薯片");
        waitFor(() -> list(classify, R.id.lv_second_category).getAdapter().getCount() == 1);
        // The stub keeps categories in the order they were added, so index 1 is 零食.
        JsonObject snacks = shop.categories.get(1);
        assertEquals("薯片", snacks.getAsJsonArray("subcategory").get(0).getAsJsonObject().get("sv_psc_name").getAsString());

        // Long-press item 0 renames; the rename must change the stub's object and the adapter's
        // item, which the list holds as a plain name string.
        longPress(classify, R.id.lv_first_category, 1, 0);
        nameDialog("小吃");
        waitFor(() -> "小吃".equals(list(classify, R.id.lv_first_category).getAdapter().getItem(1)));
        assertEquals("小吃", snacks.get("sv_pc_name").getAsString());

        // Deleting drinks (row 0, item 1) is confirmed, but the server refuses because 可乐 uses it,
        // so both categories stay.
        longPress(classify, R.id.lv_first_category, 0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("该分类下还有商品，不能删除");
        assertEquals(2, shop.categories.size());

        // Row 0 of the second-level list is 薯片, since the renamed category is still selected.
        longPress(classify, R.id.lv_second_category, 0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> snacks.getAsJsonArray("subcategory").size() == 0);
    }

    @Test
    public void stockIntakeRaisesTheStockTheServerKeeps() throws Exception {
        // 水 starts at 10 and 可乐 at 3; after the intake, only 水 is expected to change.
        String water = product("水", "6900001", 10);
        String cola = product("可乐", "6901234", 3);
        StockingActivity stocking = start(StockingActivity.class, new Intent());
        ListView lv = list(stocking, R.id.lv_stocking);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        View row = lv.getAdapter().getView(1, null, lv);
        row.findViewById(R.id.iv_add).performClick();
        row.findViewById(R.id.iv_add).performClick();
        row.findViewById(R.id.iv_add).performClick();
        // The summary counts the kinds of products chosen, not the units.
        assertEquals("已选 1 种商品", text(stocking, R.id.tv_stocking_summary));
        stocking.findViewById(R.id.bt_stocking_submit).performClick();
        toast("进货成功");
        // The server keeps 12 for 水, and 可乐 is left at 3.
        assertEquals(12f, kept(water).get("sv_p_storage").getAsFloat(), 0);
        assertEquals(3f, kept(cola).get("sv_p_storage").getAsFloat(), 0);
    }

    @Test
    public void homeTabCountsTheLowStockThatTheWarningListShowsAndRestocks() throws Exception {
        // Of the three products, with stock 5, 6 and 0, the home tab is expected to count 2 as
        // low.
        String low = product("可乐", "6901234", 5);
        product("水", "6900001", 6);
        product("雪碧", "6905678", 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomePageFragment()).commitNow();
        waitFor(() -> "2".equals(text(host, R.id.tv_stock_warning_count)));
        GridView entries = (GridView) host.findViewById(R.id.gv_home_entries);
        // The home grid's items are maps, and the stock warning entry is found by its label.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if ("库存预警".equals(((Map<?, ?>) entries.getAdapter().getItem(i)).get("label"))) {
                entries.performItemClick(null, i, i);
            }
        }
        StockingWarnActivity warn = start(StockingWarnActivity.class, shadowOf(host).getNextStartedActivity());
        ListView lv = list(warn, R.id.lv_stocking);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // Per the assertion, row 1 of the two warning rows is 可乐.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("可乐", ((TextView) row.findViewById(R.id.tv_commodity_name)).getText().toString());
        row.findViewById(R.id.iv_add).performClick();
        // Tapping the count opens a dialog in which the quantity is typed directly.
        row.findViewById(R.id.tv_counts).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_counts)).setText("20");
        dialog.findViewById(R.id.bt_confirm).performClick();
        warn.findViewById(R.id.bt_stocking_submit).performClick();
        // After the submit, the server keeps 20 for 可乐, and the warning list reloads with only one
        // row.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals(20f, kept(low).get("sv_p_storage").getAsFloat(), 0);
    }
}
