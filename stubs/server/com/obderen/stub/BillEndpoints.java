/*
 * Part of the stub server (see StubServer): sales (结算, IBillApi.submitOrder and its scan-to-pay
 * twin) and held orders (挂单). A sale is kept in Shop.orders as the ResultOrderSubmit the app sent
 * plus order_id, order_datetime, order_integral, member_id, sv_mr_name and numcount; it lowers the
 * products' stock, a member's stored value (储值卡) and count cards (计次卡), and adds points.
 * Stock intake (api/Product/SubmitStocking) is ProductEndpoints'.
 */
package com.obderen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.obderen.stub.AccountEndpoints.text;

class BillEndpoints {

    /** The payment method label of a sale paid from the member's stored value. */
    static final String STORED_VALUE = "储值卡";
    /** A customer's payment code (付款码) as the wallets show it: 18 digits, 10-15 WeChat, 25-30 Alipay. */
    private static final String PAYMENT_CODE = "(1[0-5]|2[5-9]|30)\\d{16}";

    private final StubServer server;
    private int nextOrderId = 1;
    private int nextGuadanId = 1;

    BillEndpoints(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "api/Order/SubmitOrder", r -> submitOrder(r.shop(), r.bodyObject(), false));
        server.route("POST", "api/Order/ScanPaySubmitOrder", r -> submitOrder(r.shop(), r.bodyObject(), true));
        server.route("POST", "api/Order/SubmitGuadan", r -> submitGuadan(r.shop(), r.bodyObject()));
        server.route("GET", "api/Order/GetGuadanList", r -> guadanList(r.shop()));
        server.route("GET", "api/Order/GetGuadanDetail", r -> guadanDetail(r.shop(), r.param("orderId")));
        server.route("POST", "api/Order/DeleteGuadan", r -> r.shop().guadans.remove(guadan(r.shop(), r.param("orderId"))));
    }

    /**
     * Keeps the sale and moves what it pays with. Everything is checked before anything moves, so
     * a refused sale changes nothing.
     */
    private JsonObject submitOrder(Shop shop, JsonObject body, boolean scanPay) throws StubServer.Refused {
        JsonArray lines = body.has("prlist") && body.get("prlist").isJsonArray() ? body.getAsJsonArray("prlist") : new JsonArray();
        if (lines.size() == 0) {
            throw new StubServer.Refused("请选择商品");
        }
        float receivable = number(body, "order_receivable");
        String payment = text(body, "order_payment");
        JsonObject member = member(shop, text(body, "user_cardno"));
        if (scanPay && (receivable < 0.01f || !text(body, "authcode").matches(PAYMENT_CODE))) {
            throw new StubServer.Refused("付款码无效，收款失败");
        }
        if (STORED_VALUE.equals(payment)) {
            if (member == null) {
                throw new StubServer.Refused("散客无法使用储值卡支付");
            }
            if (number(member, "sv_mw_availableamount") < receivable) {
                throw new StubServer.Refused("储值余额不足");
            }
        }
        List<JsonObject> products = new ArrayList<>();
        List<JsonObject> cards = new ArrayList<>();
        int numcount = 0;
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            numcount += (int) number(line, "product_num");
            String productId = text(line, "product_id");
            products.add("0".equals(productId) ? null : product(shop, productId));
            JsonObject card = null;
            if (line.has("type") && line.get("type").getAsBoolean()) {
                card = meterCard(shop, member, text(line, "product_name"), (int) number(line, "product_num"));
            }
            cards.add(card);
        }

        for (int i = 0; i < lines.size(); i++) {
            int num = (int) number(lines.get(i).getAsJsonObject(), "product_num");
            if (products.get(i) != null) {
                products.get(i).addProperty("sv_p_storage", number(products.get(i), "sv_p_storage") - num);
            }
            if (cards.get(i) != null) {
                cards.get(i).addProperty("sv_mcc_leftcount", (int) number(cards.get(i), "sv_mcc_leftcount") - num);
            }
        }
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
        int points = member == null ? 0 : (int) receivable;
        if (member != null) {
            if (STORED_VALUE.equals(payment)) {
                member.addProperty("sv_mw_availableamount", number(member, "sv_mw_availableamount") - receivable);
            }
            member.addProperty("sv_mw_availablepoint", (int) number(member, "sv_mw_availablepoint") + points);
            member.addProperty("sv_mw_sumpoint", (int) number(member, "sv_mw_sumpoint") + points);
            member.addProperty("sv_mw_sumamount", number(member, "sv_mw_sumamount") + receivable);
            member.addProperty("sv_mw_lastcostdate", now);
        }

        JsonObject order = body.deepCopy();
        order.addProperty("order_id", String.valueOf(nextOrderId++));
        order.addProperty("order_datetime", now);
        order.addProperty("order_integral", points);
        order.addProperty("member_id", member == null ? "0" : text(member, "member_id"));
        order.addProperty("sv_mr_name", member == null ? "散客" : text(member, "sv_mr_name"));
        order.addProperty("numcount", numcount);
        shop.orders.add(order);
        return order;
    }

    /** The member a sale names: user_cardno is the member's id (the app's) or card number; "0" is none. */
    private static JsonObject member(Shop shop, String cardno) throws StubServer.Refused {
        if (cardno.isEmpty() || "0".equals(cardno)) {
            return null;
        }
        for (JsonObject member : shop.members) {
            if (cardno.equals(text(member, "member_id")) || cardno.equals(text(member, "sv_mr_cardno"))) {
                return member;
            }
        }
        throw new StubServer.Refused("会员不存在");
    }

    private static JsonObject product(Shop shop, String productId) throws StubServer.Refused {
        for (JsonObject product : shop.products) {
            if (text(product, "product_id").equals(productId)) {
                return product;
            }
        }
        throw new StubServer.Refused("商品不存在");
    }

    /**
     * The member's valid count card for the product named name (a card names what it pays for, as
     * the app matches it) with at least uses uses left.
     */
    private static JsonObject meterCard(Shop shop, JsonObject member, String name, int uses) throws StubServer.Refused {
        if (member != null) {
            for (JsonObject card : shop.meterCards) {
                if (text(card, "member_id").equals(text(member, "member_id")) && text(card, "sv_p_name").equals(name)
                        && number(card, "sv_mcc_leftcount") >= uses
                        && text(card, "validity_date").compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())) >= 0) {
                    return card;
                }
            }
        }
        throw new StubServer.Refused("计次卡次数不足");
    }

    /** Holds the lines as a new held order, or as the lines of the one sv_without_list_id names. */
    private Object submitGuadan(Shop shop, JsonObject body) throws StubServer.Refused {
        JsonArray lines = body.has("prlist") && body.get("prlist").isJsonArray() ? body.getAsJsonArray("prlist") : new JsonArray();
        if (lines.size() == 0) {
            throw new StubServer.Refused("请选择商品");
        }
        int id = (int) number(body, "sv_without_list_id");
        JsonObject guadan = null;
        for (JsonObject kept : shop.guadans) {
            if (id != 0 && (int) number(kept, "sv_without_list_id") == id) {
                guadan = kept;
            }
        }
        if (guadan == null) {
            if (id != 0) {
                throw new StubServer.Refused("挂单不存在");
            }
            guadan = new JsonObject();
            guadan.addProperty("sv_without_list_id", nextGuadanId++);
            guadan.addProperty("user_id", shop.userId);
            guadan.addProperty("wt_operator", shop.userId);
            guadan.addProperty("wt_state", 0);
            shop.guadans.add(0, guadan);
        }
        guadan.addProperty("wt_nober", text(body, "wt_nober"));
        guadan.addProperty("wt_datetime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date()));
        guadan.add("prlist", lines.deepCopy());
        return null;
    }

    /** The held orders as GuadanList: their lines as the products (ProductInfo) they hold, if kept. */
    private static List<JsonObject> guadanList(Shop shop) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject guadan : shop.guadans) {
            JsonObject item = guadan.deepCopy();
            JsonArray products = new JsonArray();
            for (JsonElement line : guadan.getAsJsonArray("prlist")) {
                for (JsonObject product : shop.products) {
                    if (text(product, "product_id").equals(text(line.getAsJsonObject(), "product_id"))) {
                        products.add(product.deepCopy());
                    }
                }
            }
            item.add("prlist", products);
            list.add(item);
        }
        return list;
    }

    /** The lines of the held order numbered orderId, as GuadanInfos (with the product's picture). */
    private static List<JsonObject> guadanDetail(Shop shop, String orderId) throws StubServer.Refused {
        JsonObject guadan = guadan(shop, orderId);
        if (guadan == null) {
            throw new StubServer.Refused("挂单不存在");
        }
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement element : guadan.getAsJsonArray("prlist")) {
            JsonObject line = element.getAsJsonObject().deepCopy();
            for (JsonObject product : shop.products) {
                if (text(product, "product_id").equals(text(line, "product_id"))) {
                    line.add("sv_p_images2", product.get("sv_p_images2"));
                }
            }
            lines.add(line);
        }
        return lines;
    }

    private static JsonObject guadan(Shop shop, String wtNober) {
        for (JsonObject guadan : shop.guadans) {
            if (text(guadan, "wt_nober").equals(wtNober)) {
                return guadan;
            }
        }
        return null;
    }

    private static float number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        if (value == null || value.isJsonNull() || value.getAsString().isEmpty()) {
            return 0;
        }
        return value.getAsFloat();
    }
}
