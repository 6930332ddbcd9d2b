/*
 * Part of the stub server (see StubServer): the take-out platforms (美团, 饿了么, 百度) behind the
 * api/TakeOutFood paths. It keeps each shop's orders and bound stores and moves an order through
 * its states as the app acts on it:
 *   stub_status 1 unconfirmed -> 2 underway (accepted) -> 3 completed, 4 refund requested,
 *   0 cancelled (rejected, cancelled or refunded);
 *   meituan_reserve_state (delivery) 0 none, 1 booked (crowd-sourced, dedicated or Eleme),
 *   2 self-delivering, 3 delivered.
 * New orders come from receiveOrder (the platform's customer), which also announces them over
 * the push server; with the shop's switch on they are queued for printing until the app fetches
 * them (GetTakeOutFoodOrderListPrint).
 */
package com.obderen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class TakeOutEndpoints {

    private static final String PATH = "api/TakeOutFood/";
    private static final String[] PLATFORMS = {"美团外卖", "饿了么", "百度外卖", "口碑外卖"};
    private static final List<String> ELEME_REASONS = Arrays.asList("others", "fakeOrder", "contactUserFailed",
            "foodSoldOut", "restaurantClosed", "distanceTooFar", "restaurantTooBusy", "forceRejectOrder",
            "deliveryFault", "notSatisfiedDeliveryRequirement");
    private static final List<Integer> DEDICATED_CODES = Arrays.asList(1001, 1002, 1004, 3001);
    private static final Map<StubServer, TakeOutEndpoints> INSTANCES = Collections.synchronizedMap(new WeakHashMap<StubServer, TakeOutEndpoints>());

    private final StubServer server;
    private final StubData data;
    private PushServer push;
    private long nextOrder = 1;
    private int nextStore = 1;
    /** One-time codes of the platforms' authorisation pages: code to {shop, dataType, shopId, bind}. */
    private final Map<String, Object[]> authorisations = new HashMap<>();
    /** Per shop, the crowd-sourced dispatch last prepared and not yet confirmed (its order). */
    private final Map<Shop, JsonObject> preparedDispatch = new HashMap<>();

    TakeOutEndpoints(StubServer server) {
        this.server = server;
        this.data = server.data;
        INSTANCES.put(server, this);
    }

    /** The take-out side of a running stub server. */
    public static TakeOutEndpoints of(StubServer server) {
        return INSTANCES.get(server);
    }

    void register() {
        // orders
        server.route("GET", PATH + "GetTakeOutPageList", this::pageList);
        server.route("GET", PATH + "GetTakeOutFoodOrderListPrint", this::toPrint);
        server.route("GET", PATH + "GetQueryOrderInfoById", this::detail);
        server.route("POST", PATH + "ConfirmOrderByOrderId", r -> {
            JsonObject order = order(r, true);
            requireStatus(order, 1, "订单已处理");
            order.addProperty("stub_status", 2);
            return null;
        });
        server.route("POST", PATH + "CancelOrderByOrderId", this::cancelOrder);
        server.route("POST", PATH + "AgreeRefundByOrderId", r -> refund(r, true));
        server.route("POST", PATH + "RejectRefundByOrderId", r -> refund(r, false));
        // delivery
        server.route("POST", PATH + "DeliveringOrderByOrderId", this::selfDelivery);
        server.route("POST", PATH + "DeliveredOrderByOrderId", this::delivered);
        server.route("GET", PATH + "GetQueryZbShippingFeeByOrderIds", r -> {
            JsonObject order = crowdSourced(order(r, false));
            JsonObject cost = new JsonObject();
            cost.addProperty("orderId", text(order, "meituan_order_id"));
            cost.addProperty("orderViewId", text(order, "meituan_orderid_view"));
            cost.addProperty("shippingFee", money(quote(order)));
            cost.addProperty("shippingTip", money(0));
            return Collections.singletonList(cost);
        });
        server.route("POST", PATH + "PrepareZbDispatchByOrderId", this::prepareDispatch);
        server.route("POST", PATH + "ConfirmZbDispatchByOrderId", r -> {
            // the order given, else the shop's last prepared one
            JsonObject order = r.param("orderId") == null ? preparedDispatch.get(r.shop()) : order(r, false);
            if (order == null || order.get("meituan_reserve_state").getAsInt() != 1 || !order.has("stub_dispatch")
                    || order.getAsJsonObject("stub_dispatch").get("confirmed").getAsBoolean()) {
                throw new StubServer.Refused("没有待确认的配送单");
            }
            preparedDispatch.values().remove(order);
            order.getAsJsonObject("stub_dispatch").addProperty("confirmed", true);
            order.addProperty("logistics_status", 10);
            return null;
        });
        server.route("POST", PATH + "UpdateZbDispatchTipByOrderId", r -> {
            JsonObject dispatch = booked(order(r, false), 2).getAsJsonObject("stub_dispatch");
            double tip = number(r, "tipAmount");
            if (tip <= 0) {
                throw new StubServer.Refused("小费金额须大于0");
            }
            dispatch.addProperty("tip", dispatch.get("tip").getAsDouble() + tip);
            return null;
        });
        server.route("POST", PATH + "CancelDispatchByOrderId", r -> {
            cancelDispatch(booked(order(r, false), 2));
            return null;
        });
        server.route("POST", PATH + "DispatchShipByOrderId", r -> {
            JsonObject order = awaitingDelivery(order(r, false), 2);
            if (!DEDICATED_CODES.contains(order.get("logistics_code").getAsInt())) {
                throw new StubServer.Refused("该订单不支持美团专送");
            }
            book(order, "dedicated", order.get("shipping_fee").getAsDouble(), 0);
            return null;
        });
        server.route("POST", PATH + "EleMeCallDelivery", r -> {
            JsonObject order = awaitingDelivery(order(r, false), 3);
            int fee = r.intParam("fee", 0);
            if (fee < 1 || fee > 8) {
                throw new StubServer.Refused("配送费须为1到8元");
            }
            book(order, "eleme", fee, 0);
            return null;
        });
        server.route("POST", PATH + "EleMeCancelDelivery", r -> {
            cancelDispatch(booked(order(r, false), 3));
            return null;
        });
        // figures
        server.route("GET", PATH + "GetCountProductTop10", this::top);
        server.route("GET", PATH + "GetTakeOutFoodInteligentList", this::today);
        server.route("GET", PATH + "GetTakeOutCountByPlatform", this::byPlatform);
        server.route("GET", PATH + "GetTakeOutCountByCustomer", this::byCustomer);
        // settings
        server.route("GET", PATH + "GetUserModuleConfigToAutoOrder", r -> r.shop().takeOutAutoPrint);
        server.route("POST", PATH + "SaveAutoOrderPrintConfig", r -> {
            Shop shop = r.shop();
            shop.takeOutAutoPrint = Boolean.parseBoolean(required(r, "isAutoOrderPrint"));
            return null;
        });
        // stores bound on the platforms
        server.route("GET", PATH + "GetBindShopList", r -> r.shop().takeOutShops);
        server.route("POST", PATH + "BindShop", r -> authorisationPage(r.shop(), platform(r), r.param("eleMeShopId"), true));
        server.route("POST", PATH + "UnBindShop", r -> {
            Shop shop = r.shop();
            int type = platform(r);
            if (stores(shop, type).isEmpty()) {
                throw new StubServer.Refused("该平台没有绑定的店铺");
            }
            return authorisationPage(shop, type, null, false);
        });
        server.route("GET", PATH + "GetTakeOutFoodShopInfo", this::storeInfo);
        // the platforms' own pages, opened in the app's web view
        server.route("GET", "takeout/authorize", r -> grant(r, true));
        server.route("GET", "takeout/unauthorize", r -> grant(r, false));
    }

    // ---------------------------------------------------------------- the platforms' side

    /**
     * A customer's new order on a platform (source 2 美团, 3 饿了么, 4 百度): unconfirmed, with the
     * dishes given as (name, quantity, price) triples. It is queued for printing when the shop's
     * switch is on, and announced to the shop's app over the push server.
     */
    public JsonObject receiveOrder(Shop shop, int source, String recipient, Object... dishes) {
        JsonObject order;
        synchronized (data) {
            long n = nextOrder++;
            order = new JsonObject();
            order.addProperty("order_id", 5000 + n);
            order.addProperty("meituan_order_id", 27100000000L + n);
            order.addProperty("meituan_orderid_view", String.valueOf(27100000000L + n));
            order.addProperty("everyday_serialnumber", String.valueOf(shop.takeOutOrders.size() + 1));
            order.addProperty("sv_order_source", source);
            order.addProperty("sv_creation_date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
            order.addProperty("recipient_name", recipient);
            // The customer details are made up. The phone and address follow from the order number
            // (order 7 gets phone 13800130007), the remark is empty, and the shipping fee 5.0 and
            // pay type 2 are the same for every order, where a platform's order carries what its
            // customer entered.
            order.addProperty("recipient_phone", "1380013" + String.format("%04d", n));
            order.addProperty("recipient_address", "示例路" + n + "号");
            order.addProperty("sv_remark", "");
            order.addProperty("meituan_pay_type", 2);
            // meituan_status stays 0 for the order's whole life, because the order's state moves
            // only in stub_status, which view() strips. Lists and prints therefore show 0 whatever
            // has been done to the order.
            order.addProperty("meituan_status", 0);
            order.addProperty("shipping_fee", 5.0);
            order.addProperty("sv_isbook", false);
            order.addProperty("logistics_status", 0);
            // The logistics code is fixed by source rather than sent with each order: Meituan
            // orders get 1003, which crowdSourced requires, and all others get 0. No order gets
            // one of DEDICATED_CODES, so DispatchShipByOrderId refuses every order made here until
            // a test changes this field.
            order.addProperty("logistics_code", source == 2 ? 1003 : 0);
            order.addProperty("meituan_reserve_state", 0);
            JsonArray detail = new JsonArray();
            double total = 0;
            int count = 0;
            for (int i = 0; i + 2 < dishes.length; i += 3) {
                JsonObject dish = new JsonObject();
                dish.addProperty("food_name", String.valueOf(dishes[i]));
                dish.addProperty("quantity", String.valueOf(dishes[i + 1]));
                dish.addProperty("price", ((Number) dishes[i + 2]).doubleValue());
                detail.add(dish);
                count += ((Number) dishes[i + 1]).intValue();
                total += ((Number) dishes[i + 1]).intValue() * ((Number) dishes[i + 2]).doubleValue();
            }
            order.addProperty("detail", detail.toString());
            order.addProperty("sv_product_num", count);
            order.addProperty("order_receivable", Math.round((total + 5.0) * 100) / 100.0);
            order.addProperty("stub_status", 1);
            order.addProperty("stub_to_print", shop.takeOutAutoPrint);
            // Every order is placed a fixed 2500 m away instead of at its address's real distance,
            // so quote gives 5 for each: ceil((2500 - 3000) / 1000) is 0, and 5 + max(0, 0) = 5.
            order.addProperty("stub_distance", 2500);
            shop.takeOutOrders.add(order);
        }
        // Announcements are made only once something has called push() to start the push server.
        // An order received before that reaches the app only through its list requests.
        if (push != null) {
            push.announce(shop.userId, text(order, "order_id"));
        }
        return order;
    }

    /** The customer asks for a refund of an accepted order. */
    public void requestRefund(JsonObject order) {
        synchronized (data) {
            int status = order.get("stub_status").getAsInt();
            if (status != 2 && status != 3) {
                throw new IllegalStateException("only an accepted order can be refunded");
            }
            order.addProperty("stub_status_before_refund", status);
            order.addProperty("stub_status", 4);
        }
    }

    /** The push server, started on first use. */
    public synchronized PushServer push() {
        if (push == null) {
            try {
                push = new PushServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return push;
    }

    // ---------------------------------------------------------------- orders

    private Object pageList(StubServer.Request r) throws StubServer.Refused {
        Shop shop = r.shop();
        int status = r.intParam("APIOrderStatus", -1);
        int platform = r.intParam("TakeOutFoodType", -1);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject order : shop.takeOutOrders) {
            if ((status == -1 || order.get("stub_status").getAsInt() == status)
                    && (platform == -1 || source(order) - 2 == platform)) {
                matching.add(order);
            }
        }
        // newest first
        Collections.reverse(matching);
        int size = Math.max(1, r.intParam("pageSize", 10));
        int from = (Math.max(1, r.intParam("pageIndex", 1)) - 1) * size;
        List<JsonObject> page = new ArrayList<>();
        for (int i = from; i < Math.min(matching.size(), from + size); i++) {
            page.add(view(matching.get(i)));
        }
        return page;
    }

    private Object toPrint(StubServer.Request r) throws StubServer.Refused {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : r.shop().takeOutOrders) {
            if (order.get("stub_to_print").getAsBoolean()) {
                order.addProperty("stub_to_print", false);
                orders.add(view(order));
            }
        }
        return orders;
    }

    private Object detail(StubServer.Request r) throws StubServer.Refused {
        long id = Long.parseLong(required(r, "orderId"));
        for (JsonObject order : r.shop().takeOutOrders) {
            if (order.get("order_id").getAsLong() == id && source(order) - 2 == r.intParam("dataType", -1)) {
                JsonObject detail = new JsonObject();
                detail.addProperty("orderId", order.get("meituan_order_id").getAsLong());
                detail.addProperty("orderIdView", Long.parseLong(text(order, "meituan_orderid_view")));
                detail.addProperty("total", order.get("order_receivable").getAsDouble());
                detail.addProperty("payType", order.get("meituan_pay_type").getAsInt());
                detail.addProperty("recipientName", text(order, "recipient_name"));
                detail.addProperty("recipientPhone", text(order, "recipient_phone"));
                detail.addProperty("recipientAddress", text(order, "recipient_address"));
                detail.addProperty("shippingFee", order.get("shipping_fee").getAsDouble());
                detail.addProperty("caution", text(order, "sv_remark"));
                // The diner count is always 1 here, not the number the customer chose.
                detail.addProperty("dinnersNumber", 1);
                detail.addProperty("orderSendTime", text(order, "sv_creation_date").replace('T', ' '));
                detail.addProperty("detail", text(order, "detail"));
                return detail;
            }
        }
        throw new StubServer.Refused("订单不存在");
    }

    private Object cancelOrder(StubServer.Request r) throws StubServer.Refused {
        JsonObject order = order(r, true);
        int status = order.get("stub_status").getAsInt();
        if (status != 1 && status != 2) {
            throw new StubServer.Refused("订单已无法取消");
        }
        String code = required(r, "reasonCode");
        String remark = r.param("remark");
        int platform = source(order) - 2;
        boolean known = platform == 0 ? code.matches("20(0[1-9]|1[0-6])")
                : platform == 1 ? ELEME_REASONS.contains(code) : code.matches("[1-9]|-1");
        if (!known) {
            throw new StubServer.Refused("取消原因无效");
        }
        if (platform == 0 && (remark == null || remark.trim().isEmpty())) {
            throw new StubServer.Refused("请填写取消原因");
        }
        if (order.get("meituan_reserve_state").getAsInt() == 1) {
            cancelDispatch(order);
        }
        JsonObject reason = new JsonObject();
        reason.addProperty("code", code);
        reason.addProperty("remark", remark);
        order.add("stub_cancel", reason);
        order.addProperty("stub_status", 0);
        return null;
    }

    private Object refund(StubServer.Request r, boolean agree) throws StubServer.Refused {
        JsonObject order = order(r, true);
        requireStatus(order, 4, "该订单没有退款申请");
        JsonObject refund = new JsonObject();
        refund.addProperty("agreed", agree);
        refund.addProperty("reason", r.param("reason"));
        order.add("stub_refund", refund);
        order.addProperty("stub_status", agree ? 0 : order.get("stub_status_before_refund").getAsInt());
        return null;
    }

    // ---------------------------------------------------------------- delivery

    private Object selfDelivery(StubServer.Request r) throws StubServer.Refused {
        JsonObject order = order(r, false);
        if (source(order) == 4) {
            throw new StubServer.Refused("百度订单由平台配送");
        }
        awaitingDelivery(order, source(order));
        String name = required(r, "courierName");
        String phone = required(r, "courierPhone");
        JsonObject courier = new JsonObject();
        courier.addProperty("name", name);
        courier.addProperty("phone", phone);
        order.add("stub_courier", courier);
        order.addProperty("meituan_reserve_state", 2);
        return null;
    }

    private Object delivered(StubServer.Request r) throws StubServer.Refused {
        JsonObject order = order(r, true);
        requireStatus(order, 2, "订单不在进行中");
        if (order.get("meituan_reserve_state").getAsInt() != 2) {
            throw new StubServer.Refused("订单不在自配送中");
        }
        order.addProperty("meituan_reserve_state", 3);
        order.addProperty("stub_status", 3);
        return null;
    }

    private Object prepareDispatch(StubServer.Request r) throws StubServer.Refused {
        JsonObject order = crowdSourced(order(r, false));
        double fee = number(r, "shippingFee");
        double tip = number(r, "tipAmount");
        if (Math.abs(fee - quote(order)) > 0.005) {
            throw new StubServer.Refused("配送费已变动，请重新获取");
        }
        if (tip < 0) {
            throw new StubServer.Refused("小费金额无效");
        }
        book(order, "crowd", fee, tip);
        preparedDispatch.put(r.shop(), order);
        return null;
    }

    /** The crowd-sourced fee: 5 yuan up to 3 km, then 1 yuan a started km. */
    private static double quote(JsonObject order) {
        int metres = order.get("stub_distance").getAsInt();
        return 5 + Math.max(0, (int) Math.ceil((metres - 3000) / 1000.0));
    }

    private static JsonObject crowdSourced(JsonObject order) throws StubServer.Refused {
        awaitingDelivery(order, 2);
        if (order.get("logistics_code").getAsInt() != 1003) {
            throw new StubServer.Refused("该订单不支持众包配送");
        }
        return order;
    }

    /** An accepted order of the source's platform that has no delivery yet. */
    private static JsonObject awaitingDelivery(JsonObject order, int source) throws StubServer.Refused {
        if (source(order) != source) {
            throw new StubServer.Refused("订单平台不符");
        }
        requireStatus(order, 2, "订单不在进行中");
        if (order.get("meituan_reserve_state").getAsInt() != 0) {
            throw new StubServer.Refused("订单已安排配送");
        }
        return order;
    }

    /** An order of the source's platform with a booked delivery. */
    private static JsonObject booked(JsonObject order, int source) throws StubServer.Refused {
        if (source(order) != source || order.get("meituan_reserve_state").getAsInt() != 1
                || !order.has("stub_dispatch")) {
            throw new StubServer.Refused("该订单没有进行中的配送");
        }
        return order;
    }

    private static void book(JsonObject order, String kind, double fee, double tip) {
        JsonObject dispatch = new JsonObject();
        dispatch.addProperty("kind", kind);
        dispatch.addProperty("fee", fee);
        dispatch.addProperty("tip", tip);
        dispatch.addProperty("confirmed", !"crowd".equals(kind));
        order.add("stub_dispatch", dispatch);
        order.addProperty("meituan_reserve_state", 1);
    }

    private void cancelDispatch(JsonObject order) {
        order.remove("stub_dispatch");
        order.addProperty("meituan_reserve_state", 0);
        order.addProperty("logistics_status", 0);
        preparedDispatch.values().remove(order);
    }

    // ---------------------------------------------------------------- figures

    /** Orders that count as sales: accepted, including those with a refund pending. */
    private static List<JsonObject> sold(Shop shop) {
        List<JsonObject> sold = new ArrayList<>();
        for (JsonObject order : shop.takeOutOrders) {
            int status = order.get("stub_status").getAsInt();
            if (status == 2 || status == 3 || status == 4) {
                sold.add(order);
            }
        }
        return sold;
    }

    private Object top(StubServer.Request r) throws StubServer.Refused {
        List<JsonObject> sold = sold(r.shop());
        Calendar now = Calendar.getInstance();
        JsonArray periods = new JsonArray();
        String[] names = {"累计", "本月", "本周", "本日"};
        int[] fields = {-1, Calendar.MONTH, Calendar.WEEK_OF_YEAR, Calendar.DAY_OF_YEAR};
        for (int p = 0; p < names.length; p++) {
            int count = 0;
            double money = 0;
            for (JsonObject order : sold) {
                Calendar when = created(order);
                if (fields[p] == -1 || (when.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                        && when.get(fields[p]) == now.get(fields[p]))) {
                    count++;
                    money += order.get("order_receivable").getAsDouble();
                }
            }
            JsonObject period = new JsonObject();
            period.addProperty("dataType", names[p]);
            period.addProperty("countNum", count);
            period.addProperty("totalMoney", Math.round(money * 100) / 100.0);
            period.addProperty("avgMoney", count == 0 ? 0 : Math.round(money / count * 100) / 100.0);
            periods.add(period);
        }
        Map<String, Integer> dishes = new LinkedHashMap<>();
        for (JsonObject order : sold) {
            for (JsonElement dish : StubServer.GSON.fromJson(text(order, "detail"), JsonArray.class)) {
                String name = dish.getAsJsonObject().get("food_name").getAsString();
                int quantity = Integer.parseInt(dish.getAsJsonObject().get("quantity").getAsString());
                dishes.put(name, dishes.getOrDefault(name, 0) + quantity);
            }
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(dishes.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray products = new JsonArray();
        for (Map.Entry<String, Integer> dish : ranked.subList(0, Math.min(ranked.size(), r.intParam("pageSize", 10)))) {
            JsonObject product = new JsonObject();
            product.addProperty("product_name", dish.getKey());
            product.addProperty("producttotal", dish.getValue());
            products.add(product);
        }
        JsonObject reply = new JsonObject();
        reply.add("saleCount", periods);
        reply.add("countProductList", products);
        return reply;
    }

    private Object today(StubServer.Request r) throws StubServer.Refused {
        Calendar now = Calendar.getInstance();
        List<JsonObject> today = new ArrayList<>();
        for (JsonObject order : sold(r.shop())) {
            Calendar when = created(order);
            if (when.get(Calendar.YEAR) == now.get(Calendar.YEAR) && when.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                today.add(order);
            }
        }
        Collections.reverse(today);
        double money = 0;
        JsonArray rows = new JsonArray();
        for (JsonObject order : today) {
            money += order.get("order_receivable").getAsDouble();
            if (rows.size() < r.intParam("pageSize", 10)) {
                JsonObject row = new JsonObject();
                row.addProperty("order_moneytotal", order.get("order_receivable").getAsDouble());
                row.addProperty("productnum", order.get("sv_product_num").getAsDouble());
                row.addProperty("order_datetime", text(order, "sv_creation_date").replace('T', ' '));
                rows.add(row);
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("countNum", today.size());
        count.addProperty("totalMoney", Math.round(money * 100) / 100.0);
        JsonObject reply = new JsonObject();
        reply.add("toDaySaleCount", count);
        reply.add("saleToDayOrderList", rows);
        return reply;
    }

    private Object byPlatform(StubServer.Request r) throws StubServer.Refused {
        int[] counts = new int[3];
        for (JsonObject order : sold(r.shop())) {
            counts[source(order) - 2]++;
        }
        List<JsonObject> platforms = new ArrayList<>();
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > 0) {
                JsonObject platform = new JsonObject();
                platform.addProperty("platformId", i);
                platform.addProperty("platformName", PLATFORMS[i]);
                platform.addProperty("num", counts[i]);
                platforms.add(platform);
            }
        }
        return platforms;
    }

    /** How many customers (by phone) bought how many times. */
    private Object byCustomer(StubServer.Request r) throws StubServer.Refused {
        Map<String, Integer> orders = new HashMap<>();
        for (JsonObject order : sold(r.shop())) {
            orders.merge(text(order, "recipient_phone"), 1, Integer::sum);
        }
        Map<Integer, Integer> customers = new java.util.TreeMap<>();
        for (int times : orders.values()) {
            customers.merge(times, 1, Integer::sum);
        }
        List<JsonObject> buckets = new ArrayList<>();
        for (Map.Entry<Integer, Integer> bucket : customers.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("buyCount", bucket.getKey());
            row.addProperty("num", bucket.getValue());
            buckets.add(row);
        }
        return buckets;
    }

    // ---------------------------------------------------------------- bound stores

    /** The address of the platform's page that binds (or unbinds) the shop's stores. */
    private String authorisationPage(Shop shop, int type, String shopId, boolean bind) {
        String code = UUID.randomUUID().toString().replace("-", "");
        authorisations.put(code, new Object[]{shop, type, shopId, bind});
        // The address points at this stub's own takeout/ route with a one-time code, not at the
        // platform's site, so opening it binds or unbinds at once with no platform login. grant
        // removes the code on its first use.
        return server.url() + "/takeout/" + (bind ? "authorize" : "unauthorize") + "?code=" + code;
    }

    /** The merchant grants (or revokes) the platform's access on its page. */
    private Object grant(StubServer.Request r, boolean bind) throws StubServer.Refused {
        Object[] asked = authorisations.remove(r.param("code") == null ? "" : r.param("code"));
        if (asked == null || (Boolean) asked[3] != bind) {
            throw new StubServer.Refused("授权已失效");
        }
        Shop shop = (Shop) asked[0];
        int type = (Integer) asked[1];
        if (!bind) {
            shop.takeOutShops.removeAll(stores(shop, type));
            return "已解除绑定";
        }
        if (type != 2) {
            // one store a platform, except Baidu
            shop.takeOutShops.removeAll(stores(shop, type));
        }
        String shopId = (String) asked[2];
        int n = nextStore++;
        JsonObject store = new JsonObject();
        store.addProperty("sv_config_id", n);
        // A random token takes the place of the one a platform issues on authorisation. The store
        // id below is made up when the app gives none: because nextStore is shared by all shops on
        // this server, the first store ever bound gets 160001 (160000 + 1).
        store.addProperty("sv_config_appauth_token", UUID.randomUUID().toString().replace("-", ""));
        store.addProperty("sv_config_data_type", type);
        store.addProperty("user_id", shop.userId);
        store.addProperty("sv_creation_date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(new Date()));
        store.addProperty("sv_enabled", true);
        store.addProperty("sv_is_active", true);
        store.addProperty("sv_config_epoi_id", shopId == null || shopId.isEmpty() ? String.valueOf(160000 + n) : shopId);
        // Baidu stores are told apart only by a "(n)" suffix on the shop's own name, not by names
        // kept on the platform.
        store.addProperty("sv_meituan_shop_name", text(shop.info, "sv_us_name") + (type == 2 ? "(" + n + ")" : ""));
        shop.takeOutShops.add(store);
        return "授权成功";
    }

    private Object storeInfo(StubServer.Request r) throws StubServer.Refused {
        Shop shop = r.shop();
        int type = platform(r);
        String id = required(r, "shopIds");
        JsonObject store = null;
        for (JsonObject bound : stores(shop, type)) {
            if (id.equals(text(bound, "sv_config_epoi_id"))) {
                store = bound;
            }
        }
        if (store == null) {
            throw new StubServer.Refused("店铺未绑定");
        }
        String name = text(store, "sv_meituan_shop_name");
        String address = shop.info.has("sv_us_address") ? text(shop.info, "sv_us_address") : "";
        if (type == 1) {
            JsonObject eleme = new JsonObject();
            eleme.addProperty("id", Long.parseLong(id));
            eleme.addProperty("name", name);
            eleme.addProperty("addressText", address);
            JsonArray serving = new JsonArray();
            // The serving hours are a fixed 10:00-22:00 for every store, as is openTime below,
            // rather than the hours set on the platform.
            serving.add("10:00-22:00");
            eleme.add("servingTime", serving);
            return eleme;
        }
        List<JsonObject> rows = new ArrayList<>();
        if (type == 2) {
            // Baidu lists every store of the merchant
            for (JsonObject bound : stores(shop, 2)) {
                JsonObject row = new JsonObject();
                row.addProperty("sv_creation_date", text(bound, "sv_creation_date"));
                row.addProperty("sv_remark", text(bound, "sv_config_epoi_id"));
                row.addProperty("sv_config_data_type", 2);
                row.addProperty("sv_meituan_shop_name", text(bound, "sv_meituan_shop_name"));
                rows.add(row);
            }
            return rows;
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("name", name);
        detail.addProperty("address", address);
        detail.addProperty("openTime", "10:00-22:00");
        detail.addProperty("phone", shop.mobile);
        detail.addProperty("ePoiId", id);
        // isOpen 0 and isOnline 1 are the same for every store here; they are not read from the
        // platform.
        detail.addProperty("isOpen", 0);
        detail.addProperty("isOnline", 1);
        rows.add(detail);
        return rows;
    }

    private static List<JsonObject> stores(Shop shop, int type) {
        List<JsonObject> stores = new ArrayList<>();
        for (JsonObject store : shop.takeOutShops) {
            if (store.get("sv_config_data_type").getAsInt() == type) {
                stores.add(store);
            }
        }
        return stores;
    }

    // ---------------------------------------------------------------- helpers

    /** The order named by orderId (the platform's id); with checkType, dataType must match it. */
    private static JsonObject order(StubServer.Request r, boolean checkType) throws StubServer.Refused {
        long id = Long.parseLong(required(r, "orderId"));
        for (JsonObject order : r.shop().takeOutOrders) {
            if (order.get("meituan_order_id").getAsLong() == id) {
                if (checkType && source(order) - 2 != r.intParam("dataType", -1)) {
                    throw new StubServer.Refused("订单平台不符");
                }
                return order;
            }
        }
        throw new StubServer.Refused("订单不存在");
    }

    private static void requireStatus(JsonObject order, int status, String message) throws StubServer.Refused {
        if (order.get("stub_status").getAsInt() != status) {
            throw new StubServer.Refused(message);
        }
    }

    private static int platform(StubServer.Request r) throws StubServer.Refused {
        int type = r.intParam("dataType", -1);
        if (type < 0 || type > 3) {
            throw new StubServer.Refused("外卖平台无效");
        }
        return type;
    }

    private static int source(JsonObject order) {
        return order.get("sv_order_source").getAsInt();
    }

    private static Calendar created(JsonObject order) {
        Calendar when = Calendar.getInstance();
        try {
            when.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(text(order, "sv_creation_date")));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        return when;
    }

    /** The order as the app sees it, without the stub's own fields. */
    private static JsonObject view(JsonObject order) {
        JsonObject view = new JsonObject();
        for (Map.Entry<String, JsonElement> field : order.entrySet()) {
            if (!field.getKey().startsWith("stub_")) {
                view.add(field.getKey(), field.getValue());
            }
        }
        return view;
    }

    private static String required(StubServer.Request r, String name) throws StubServer.Refused {
        String value = r.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new StubServer.Refused("缺少参数 " + name);
        }
        return value;
    }

    private static double number(StubServer.Request r, String name) throws StubServer.Refused {
        try {
            return Double.parseDouble(required(r, name));
        } catch (NumberFormatException e) {
            throw new StubServer.Refused("参数 " + name + " 无效");
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
