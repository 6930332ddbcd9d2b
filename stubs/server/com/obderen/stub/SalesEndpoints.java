/*
 * Part of the stub server (see StubServer): the sales records (IChargeApi), answered from the
 * sales BillEndpoints keeps in Shop.orders: the sales of a period and their totals, the sales
 * filter, and returns. A return marks the sale (numcount, each line's return_num and order_stutia
 * 1 part / 2 all returned, order_receivable less the refund in return_money, the reason in
 * returns), puts the goods back in stock and, for a sale paid from the member's stored value,
 * gives the refund back to it.
 */
package com.obderen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.obderen.stub.AccountEndpoints.text;

class SalesEndpoints {

    private static final DateTimeFormatter QUERY_TIME = DateTimeFormatter.ofPattern("u-M-d H:m:s", Locale.ROOT);
    /** A line's order_stutia: some of it returned, all of it returned. */
    private static final int PART_RETURNED = 1;
    private static final int ALL_RETURNED = 2;

    private final StubServer server;

    SalesEndpoints(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "api/Order/GetSaleRecordList", r -> sales(r.shop(), r));
        server.route("GET", "api/Order/GetSaleRecordTotal", r -> totals(sales(r.shop(), r)));
        server.route("GET", "api/Order/GetSaleListByFilters", this::filter);
        server.route("POST", "api/Order/ReturnOrder", r -> returnGoods(r.shop(), r.bodyObject()));
    }

    /** The sales of the request's period (day, or startDate to endDate with both ends), newest first. */
    private static List<JsonObject> sales(Shop shop, StubServer.Request r) throws StubServer.Refused {
        LocalDateTime from;
        LocalDateTime to;
        LocalDate today = LocalDate.now();
        String day = r.param("day");
        if (day != null && !day.isEmpty()) {
            switch (r.intParam("day", 0)) {
                case 1:
                    from = today.atStartOfDay();
                    break;
                case -1:
                    from = today.minusDays(1).atStartOfDay();
                    today = today.minusDays(1);
                    break;
                case 2:
                    from = today.with(DayOfWeek.MONDAY).atStartOfDay();
                    break;
                default:
                    throw new StubServer.Refused("请选择查询时间");
            }
            to = today.plusDays(1).atStartOfDay().minusSeconds(1);
        } else {
            try {
                from = LocalDateTime.parse(AccountEndpoints.required(r.param("startDate"), "请选择开始时间"), QUERY_TIME);
                to = LocalDateTime.parse(AccountEndpoints.required(r.param("endDate"), "请选择结束时间"), QUERY_TIME);
            } catch (DateTimeParseException e) {
                throw new StubServer.Refused("时间格式有误");
            }
        }
        List<JsonObject> sales = new ArrayList<>();
        for (JsonObject order : newestFirst(shop)) {
            LocalDateTime time = time(order);
            if (time != null && !time.isBefore(from) && !time.isAfter(to)) {
                sales.add(order);
            }
        }
        return sales;
    }

    /** [sales not wholly returned, all sales, amount received less refunds]. */
    private static List<Float> totals(List<JsonObject> sales) {
        float counts = 0;
        float amount = 0;
        for (JsonObject order : sales) {
            if (number(order, "numcount") > 0) {
                counts++;
            }
            amount += number(order, "order_receivable");
        }
        return Arrays.asList(counts, (float) sales.size(), round(amount));
    }

    /**
     * A page of all sales by payment method (paystyle 1 cash, 2 WeChat, 3 Alipay, 4 stored value;
     * a scan-to-pay sale counts for the wallet its payment code belongs to) and customer
     * (consumtype 1 member, 2 walk-in); 0 is any. As SaleRecord2: list and total (sales found).
     */
    private Object filter(StubServer.Request r) throws StubServer.Refused {
        Shop shop = r.shop();
        int paystyle = r.intParam("paystyle", 0);
        int consumtype = r.intParam("consumtype", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : newestFirst(shop)) {
            String memberId = text(order, "member_id");
            boolean member = !memberId.isEmpty() && !"0".equals(memberId);
            if ((paystyle == 0 || paystyle == payStyle(order)) && (consumtype == 0 || consumtype == (member ? 1 : 2))) {
                found.add(order);
            }
        }
        int size = Math.max(1, r.intParam("pageSize", 20));
        int start = Math.max(0, (r.intParam("pageIndex", 1) - 1) * size);
        JsonObject page = new JsonObject();
        page.add("list", StubServer.GSON.toJsonTree(found.subList(Math.min(start, found.size()),
                Math.min(start + size, found.size()))));
        page.addProperty("total", found.size());
        return page;
    }

    private static int payStyle(JsonObject order) {
        String payment = text(order, "order_payment");
        String code = text(order, "authcode");
        if (payment.contains("现金")) {
            return 1;
        }
        if (payment.contains("微信") || payment.contains("扫码") && code.matches("1[0-5]\\d{16}")) {
            return 2;
        }
        if (payment.contains("支付宝") || payment.contains("扫码") && code.matches("(2[5-9]|30)\\d{16}")) {
            return 3;
        }
        return payment.contains(BillEndpoints.STORED_VALUE) ? 4 : 0;
    }

    /**
     * Returns the whole sale order_running_id (what is left of it), or return_num of its line
     * product_id; return_reason is required. The refund of a line is its share of what the sale
     * received; the last goods returned take what is left of it.
     */
    private static JsonObject returnGoods(Shop shop, JsonObject body) throws StubServer.Refused {
        String runningId = text(body, "order_running_id");
        JsonObject order = null;
        for (JsonObject kept : shop.orders) {
            if (!runningId.isEmpty() && runningId.equals(text(kept, "order_running_id"))) {
                order = kept;
            }
        }
        if (order == null) {
            throw new StubServer.Refused("销售单不存在");
        }
        String reason = AccountEndpoints.required(text(body, "return_reason").trim(), "请选择退货原因");
        JsonArray lines = order.has("prlist") && order.get("prlist").isJsonArray() ? order.getAsJsonArray("prlist") : new JsonArray();
        String productId = text(body, "product_id");
        int[] returning = new int[lines.size()];
        int count = 0;
        for (int i = 0; i < lines.size(); i++) {
            JsonObject line = lines.get(i).getAsJsonObject();
            int left = (int) number(line, "product_num") - (int) number(line, "return_num");
            if (productId.isEmpty()) {
                returning[i] = left;
            } else if (productId.equals(text(line, "product_id"))) {
                int num = (int) number(body, "return_num");
                if (num < 1 || num > left) {
                    throw new StubServer.Refused(left == 0 ? "此商品已全部退货" : "退货数量不能超过" + left);
                }
                returning[i] = num;
            }
            count += returning[i];
        }
        if (count == 0) {
            throw new StubServer.Refused(productId.isEmpty() ? "此单已全部退货" : "此单没有该商品");
        }

        float received = number(order, "order_receivable");
        float whole = received + number(order, "return_money");
        float linesTotal = 0;
        for (JsonElement line : lines) {
            linesTotal += number(line.getAsJsonObject(), "product_total");
        }
        float refund = 0;
        boolean allReturned = true;
        for (int i = 0; i < lines.size(); i++) {
            JsonObject line = lines.get(i).getAsJsonObject();
            int num = (int) number(line, "product_num");
            int done = (int) number(line, "return_num") + returning[i];
            if (returning[i] > 0) {
                line.addProperty("return_num", done);
                line.addProperty("order_stutia", done >= num ? ALL_RETURNED : PART_RETURNED);
                if (linesTotal > 0 && num > 0) {
                    refund += whole * number(line, "product_total") / linesTotal * returning[i] / num;
                }
                JsonObject product = product(shop, text(line, "product_id"));
                if (product != null) {
                    product.addProperty("sv_p_storage", number(product, "sv_p_storage") + returning[i]);
                }
            }
            allReturned &= done >= num;
        }
        refund = allReturned ? received : Math.min(received, round(refund));

        order.addProperty("numcount", (int) number(order, "numcount") - count);
        order.addProperty("order_receivable", round(received - refund));
        order.addProperty("return_money", round(number(order, "return_money") + refund));
        JsonObject member = member(shop, order);
        if (member != null && BillEndpoints.STORED_VALUE.equals(text(order, "order_payment"))) {
            member.addProperty("sv_mw_availableamount", round(number(member, "sv_mw_availableamount") + refund));
        }
        JsonObject record = new JsonObject();
        record.addProperty("product_id", productId.isEmpty() ? null : productId);
        record.addProperty("return_num", count);
        record.addProperty("return_money", round(refund));
        record.addProperty("return_reason", reason);
        record.addProperty("return_datetime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date()));
        if (!order.has("returns")) {
            order.add("returns", new JsonArray());
        }
        order.getAsJsonArray("returns").add(record);
        return order;
    }

    /** The shop's sales, the newest first (by order_datetime, then the later kept). */
    private static List<JsonObject> newestFirst(Shop shop) {
        List<JsonObject> orders = new ArrayList<>(shop.orders);
        Collections.reverse(orders);
        orders.sort((a, b) -> text(b, "order_datetime").replace(' ', 'T').compareTo(text(a, "order_datetime").replace(' ', 'T')));
        return orders;
    }

    private static LocalDateTime time(JsonObject order) {
        String time = text(order, "order_datetime").replace(' ', 'T');
        try {
            return LocalDateTime.parse(time.length() > 19 ? time.substring(0, 19) : time);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static JsonObject product(Shop shop, String productId) {
        for (JsonObject product : shop.products) {
            if (!"0".equals(productId) && text(product, "product_id").equals(productId)) {
                return product;
            }
        }
        return null;
    }

    /** The member of a sale: its member_id, or the member id or card number in user_cardno. */
    private static JsonObject member(Shop shop, JsonObject order) {
        String memberId = text(order, "member_id");
        String cardno = text(order, "user_cardno");
        for (JsonObject member : shop.members) {
            String id = text(member, "member_id");
            if (!memberId.isEmpty() && !"0".equals(memberId) ? id.equals(memberId)
                    : !cardno.isEmpty() && !"0".equals(cardno) && (id.equals(cardno) || cardno.equals(text(member, "sv_mr_cardno")))) {
                return member;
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

    private static float round(float value) {
        return Math.round(value * 100) / 100f;
    }
}
