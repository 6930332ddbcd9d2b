/*
 * Part of the stub server (see StubServer): the reports (IAnalysisApi), worked out from the sales
 * BillEndpoints keeps in Shop.orders (net of what SalesEndpoints' returns gave back), the
 * members' stored-value top-ups and count cards (MemberEndpoints) and the products; the member
 * statistics (IUserApi.countUsers); and the shop's expenditures (IPaymentApi) with their
 * categories, kept in Shop.expenditures and Shop.expenditureCategories.
 */
package com.obderen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.obderen.stub.AccountEndpoints.text;

class ReportEndpoints {

    /** The expenditure categories a shop starts with. */
    private static final String[] CATEGORIES = {"房租", "水电费", "员工工资", "进货采购", "日常杂费", "其他"};
    /** The bands of ClientStatistics' pie: members who bought 1-2, 3-4, 5-6, 7-8, 9 or more times. */
    private static final int BANDS = 5;

    private final StubServer server;
    private int nextExpenditureId = 1;

    ReportEndpoints(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "api/Analysis/GetBillDailyStatistic", r -> billDaily(r.shop(), period(r)));
        server.route("GET", "api/Analysis/GetCommodityAnalysis", r -> commodities(r.shop(), period(r)));
        server.route("GET", "api/Analysis/GetSalesAnalysis", r -> salesAnalysis(r.shop(), period(r)));
        server.route("GET", "api/user/GetUser_Coutnt", r -> memberStatistics(r.shop()));
        server.route("GET", "api/Expenditure/GetExpenditureList", this::expenditures);
        server.route("GET", "api/Expenditure/GetExpenditureCategories", r -> categories(r.shop()));
        server.route("POST", "api/Expenditure/AddExpenditure", r -> keepExpenditure(r.shop(), r.bodyObject(), null));
        server.route("POST", "api/Expenditure/ModifyExpenditure", r -> {
            Shop shop = r.shop();
            return keepExpenditure(shop, r.bodyObject(), expenditure(shop, (int) number(r.bodyObject(), "e_expenditureid")));
        });
        server.route("POST", "api/Expenditure/DeleteExpenditure", r -> {
            Shop shop = r.shop();
            shop.expenditures.remove(expenditure(shop, r.intParam("id", 0)));
            return "删除成功";
        });
    }

    /**
     * The period a report asks for, as [first, after) times "yyyy-MM-ddTHH:mm:ss": day 0 today,
     * -1 yesterday, 7 this week from Monday, 30 this month, -2 startDate to endDate, whose days
     * count whole whatever time they carry.
     */
    private static String[] period(StubServer.Request r) throws StubServer.Refused {
        LocalDate today = LocalDate.now();
        LocalDate first;
        LocalDate last = today;
        switch (r.intParam("day", 0)) {
            case 0:
                first = today;
                break;
            case -1:
                first = last = today.minusDays(1);
                break;
            case 7:
                first = today.with(DayOfWeek.MONDAY);
                break;
            case 30:
                first = today.withDayOfMonth(1);
                break;
            case -2:
                first = day(r.param("startDate"));
                last = day(r.param("endDate"));
                break;
            default:
                throw new StubServer.Refused("请选择查询时间");
        }
        return new String[]{first + "T00:00:00", last.plusDays(1) + "T00:00:00"};
    }

    /** A day written "yyyy-M-d", maybe followed by a time. */
    private static LocalDate day(String text) throws StubServer.Refused {
        try {
            String[] parts = text.trim().split("[ T]")[0].split("-");
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            throw new StubServer.Refused("日期有误");
        }
    }

    private static boolean within(String time, String[] period) {
        String t = time.replace(' ', 'T');
        return t.compareTo(period[0]) >= 0 && t.compareTo(period[1]) < 0;
    }

    /** The period's sales, less those returned whole. */
    private static List<JsonObject> sales(Shop shop, String[] period) {
        List<JsonObject> sales = new ArrayList<>();
        for (JsonObject order : shop.orders) {
            if (within(text(order, "order_datetime"), period) && !(order.has("returns") && number(order, "numcount") <= 0)) {
                sales.add(order);
            }
        }
        return sales;
    }

    private static boolean isMember(JsonObject order) {
        String id = text(order, "member_id").isEmpty() ? text(order, "user_cardno") : text(order, "member_id");
        return !id.isEmpty() && !"0".equals(id);
    }

    /**
     * BillDailyAnalysis: walk-in and member takings, the takings per payment method (a scan-to-pay
     * sale counts for the wallet of its payment code), stored value put in, and the income: money
     * taken for sales (not those paid from stored value, taken when it was put in), top-ups and
     * count cards.
     */
    private static JsonObject billDaily(Shop shop, String[] period) {
        float walkIn = 0, members = 0, cash = 0, wechat = 0, unionPay = 0, alipay = 0, saved = 0, income = 0;
        for (JsonObject order : sales(shop, period)) {
            float money = number(order, "order_receivable");
            if (isMember(order)) {
                members += money;
            } else {
                walkIn += money;
            }
            String payment = text(order, "order_payment");
            String code = text(order, "authcode");
            if (payment.contains("现金")) {
                cash += money;
            } else if (payment.contains("微信") || payment.contains("扫码") && code.matches("1[0-5]\\d{16}")) {
                wechat += money;
            } else if (payment.contains("支付宝") || payment.contains("扫码") && code.matches("(2[5-9]|30)\\d{16}")) {
                alipay += money;
            } else if (payment.contains("银行卡") || payment.contains("银联")) {
                unionPay += money;
            }
            if (!payment.contains(BillEndpoints.STORED_VALUE)) {
                income += money;
            }
        }
        for (JsonObject recharge : shop.recharges) {
            if (within(text(recharge, "date"), period)) {
                saved += number(recharge, "recharge_money");
            }
        }
        income += saved;
        for (JsonObject record : shop.meterRecords) {
            if (within(text(record, "sv_creation_date"), period)) {
                income += number(record, "sv_mcc_money");
            }
        }
        JsonObject bill = new JsonObject();
        bill.addProperty("xk_receivable", round(walkIn));
        bill.addProperty("hy_receivable", round(members));
        bill.addProperty("viptotal", round(saved));
        bill.addProperty("generalIncome", round(income));
        bill.addProperty("xmoney", round(cash));
        bill.addProperty("wmoney", round(wechat));
        bill.addProperty("ymoney", round(unionPay));
        bill.addProperty("zmoney", round(alipay));
        return bill;
    }

    /** What the period's sale lines sold, less returns, summed by key: {name, num, total}. */
    private static Map<String, JsonObject> soldBy(Shop shop, List<JsonObject> sales, boolean byCategory) {
        Map<String, JsonObject> sold = new LinkedHashMap<>();
        for (JsonObject order : sales) {
            JsonArray lines = order.has("prlist") && order.get("prlist").isJsonArray() ? order.getAsJsonArray("prlist") : new JsonArray();
            for (JsonElement element : lines) {
                JsonObject line = element.getAsJsonObject();
                float num = number(line, "product_num");
                float left = num - number(line, "return_num");
                if (num <= 0 || left <= 0) {
                    continue;
                }
                JsonObject product = product(shop, text(line, "product_id"));
                String name = byCategory ? categoryName(shop, product)
                        : product == null ? text(line, "product_name") : text(product, "sv_p_name");
                String key = byCategory || product == null ? name : text(product, "product_id");
                JsonObject item = sold.get(key);
                if (item == null) {
                    item = new JsonObject();
                    item.addProperty("name", name);
                    item.addProperty("num", 0);
                    item.addProperty("total", 0f);
                    sold.put(key, item);
                }
                item.addProperty("num", (int) number(item, "num") + (int) left);
                item.addProperty("total", round(number(item, "total") + number(line, "product_total") * left / num));
            }
        }
        return sold;
    }

    /** CommodityAnalysis: totals, products by pieces sold, categories by amount. */
    private static JsonObject commodities(Shop shop, String[] period) {
        List<JsonObject> sales = sales(shop, period);
        List<JsonObject> products = sorted(soldBy(shop, sales, false), "num");
        int num = 0;
        float total = 0;
        for (JsonObject product : products) {
            num += (int) number(product, "num");
            total += number(product, "total");
        }
        JsonObject analysis = new JsonObject();
        analysis.addProperty("product_num", num);
        analysis.addProperty("product_total", round(total));
        analysis.add("products", StubServer.GSON.toJsonTree(products));
        analysis.add("categories", StubServer.GSON.toJsonTree(sorted(soldBy(shop, sales, true), "total")));
        return analysis;
    }

    /**
     * ValuesBean: the period's takings, cost (the products' sv_p_originalprice), gross profit and
     * sales; the three products most sold; and the customers (members, and walk-ins together as
     * 散客) by what they spent.
     */
    private static JsonObject salesAnalysis(Shop shop, String[] period) {
        List<JsonObject> sales = sales(shop, period);
        Map<String, JsonObject> customers = new LinkedHashMap<>();
        float takings = 0, cost = 0;
        for (JsonObject order : sales) {
            float money = number(order, "order_receivable");
            float orderCost = 0;
            int pieces = 0;
            JsonArray lines = order.has("prlist") && order.get("prlist").isJsonArray() ? order.getAsJsonArray("prlist") : new JsonArray();
            for (JsonElement element : lines) {
                JsonObject line = element.getAsJsonObject();
                int left = (int) (number(line, "product_num") - number(line, "return_num"));
                JsonObject product = product(shop, text(line, "product_id"));
                orderCost += product == null ? 0 : left * number(product, "sv_p_originalprice");
                pieces += left;
            }
            takings += money;
            cost += orderCost;
            String key = isMember(order) ? text(order, "member_id") : "0";
            JsonObject customer = customers.get(key);
            if (customer == null) {
                customer = new JsonObject();
                JsonObject member = member(shop, key);
                customer.addProperty("sv_mr_name", member == null ? "散客" : text(member, "sv_mr_name"));
                customer.addProperty("sv_mr_cardno", member == null ? "" : text(member, "sv_mr_cardno"));
                customers.put(key, customer);
            }
            customer.addProperty("order_receivable", round(number(customer, "order_receivable") + money));
            customer.addProperty("sv_p_originalprice", round(number(customer, "sv_p_originalprice") + orderCost));
            customer.addProperty("maolili", round(number(customer, "order_receivable") - number(customer, "sv_p_originalprice")));
            customer.addProperty("orderciunt", (int) number(customer, "orderciunt") + 1);
            customer.addProperty("count", (int) number(customer, "count") + pieces);
        }
        List<JsonObject> ranking = sorted(customers, "order_receivable");
        JsonArray top3 = new JsonArray();
        for (JsonObject product : sorted(soldBy(shop, sales, false), "num")) {
            if (top3.size() < 3) {
                top3.add(text(product, "name"));
            }
        }
        JsonObject values = new JsonObject();
        values.addProperty("order_receivable", round(takings));
        values.addProperty("sv_p_originalprice", round(cost));
        values.addProperty("maolili", round(takings - cost));
        values.addProperty("orderciunt", sales.size());
        values.add("salesTop3", top3);
        values.add("proList", StubServer.GSON.toJsonTree(ranking));
        values.addProperty("page", 1);
        values.addProperty("pageSize", ranking.size());
        values.addProperty("totalPage", 1);
        return values;
    }

    /**
     * UserStatisticsInfo: members, their purchases (ordercount) and how many bought at all,
     * members per band of purchases (frequency), the average member sale, birthdays today and this
     * month, and the five members who spent most.
     */
    private static JsonObject memberStatistics(Shop shop) {
        int[] frequency = new int[BANDS];
        int orders = 0, buyers = 0, birthdays = 0, monthBirthdays = 0;
        float spent = 0;
        String today = LocalDate.now().toString();
        List<JsonObject> members = new ArrayList<>(shop.members);
        List<JsonObject> sales = sales(shop, new String[]{"0000", "9999"});
        for (JsonObject member : members) {
            int bought = 0;
            for (JsonObject order : sales) {
                if (isMember(order) && text(order, "member_id").equals(text(member, "member_id"))) {
                    bought++;
                    spent += number(order, "order_receivable");
                }
            }
            if (bought > 0) {
                buyers++;
                frequency[Math.min(BANDS, (bought + 1) / 2) - 1]++;
            }
            orders += bought;
            String birthday = text(member, "sv_mr_birthday");
            if (birthday.length() >= 10 && birthday.substring(5, 7).equals(today.substring(5, 7))) {
                monthBirthdays++;
                birthdays += birthday.substring(8, 10).equals(today.substring(8, 10)) ? 1 : 0;
            }
        }
        members.sort(Comparator.comparing((JsonObject m) -> number(m, "sv_mw_sumamount")).reversed());
        float average = orders == 0 ? 0 : round(spent / orders);
        JsonObject info = new JsonObject();
        info.addProperty("usercount", shop.members.size());
        info.addProperty("ordercount", orders);
        info.addProperty("receivable_count", buyers);
        info.addProperty("average", average);
        info.addProperty("averageUser", String.format(Locale.ROOT, "会员客单价 %.2f 元", average));
        info.addProperty("bircount", birthdays);
        info.addProperty("mbircount", monthBirthdays);
        info.add("frequency", StubServer.GSON.toJsonTree(frequency));
        info.add("topUser", StubServer.GSON.toJsonTree(members.subList(0, Math.min(5, members.size()))));
        return info;
    }

    /** PaymentCategories; a shop starts with CATEGORIES. */
    private static List<JsonObject> categories(Shop shop) {
        if (shop.expenditureCategories.isEmpty()) {
            for (int i = 0; i < CATEGORIES.length; i++) {
                JsonObject category = new JsonObject();
                category.addProperty("ecategoryid", i + 1);
                category.addProperty("ecategoryname", CATEGORIES[i]);
                category.addProperty("superiorecategoryid", 0);
                category.addProperty("ecategorylive", 1);
                category.addProperty("ecategorypaixu", i + 1);
                category.addProperty("publicclass", true);
                category.addProperty("user_id", shop.userId);
                shop.expenditureCategories.add(category);
            }
        }
        return shop.expenditureCategories;
    }

    /** The expenditures from startDate to endDate (whole days), newest first, paged by pageSize (0 all). */
    private Object expenditures(StubServer.Request r) throws StubServer.Refused {
        Shop shop = r.shop();
        String[] period = {day(r.param("startDate")) + "T00:00:00", day(r.param("endDate")).plusDays(1) + "T00:00:00"};
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject expenditure : shop.expenditures) {
            if (within(text(expenditure, "e_expendituredate"), period)) {
                found.add(expenditure);
            }
        }
        found.sort((a, b) -> text(b, "e_expendituredate").compareTo(text(a, "e_expendituredate")));
        int size = r.intParam("pageSize", 0);
        if (size <= 0) {
            return found;
        }
        int from = Math.min(found.size(), (Math.max(1, r.intParam("pageIndex", 1)) - 1) * size);
        return new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)));
    }

    /**
     * Keeps the expenditure the body describes, as a new one or into kept: its category (parentid),
     * amount above 0, time ("yyyy-MM-ddTHH:mm:ss", now when none), name (the category's when
     * none) and remark.
     */
    private JsonObject keepExpenditure(Shop shop, JsonObject body, JsonObject kept) throws StubServer.Refused {
        JsonObject category = null;
        for (JsonObject c : categories(shop)) {
            if ((int) number(c, "ecategoryid") == (int) number(body, "parentid")) {
                category = c;
            }
        }
        if (category == null) {
            throw new StubServer.Refused("请选择类别");
        }
        float money = number(body, "e_expenditure_money");
        if (money <= 0) {
            throw new StubServer.Refused("金额必须大于0");
        }
        String date = text(body, "e_expendituredate");
        if (date.isEmpty()) {
            date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
        } else if (!date.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}")) {
            throw new StubServer.Refused("日期有误");
        }
        JsonObject expenditure = kept == null ? new JsonObject() : kept;
        if (kept == null) {
            expenditure.addProperty("e_expenditureid", nextExpenditureId++);
            expenditure.addProperty("user_id", shop.userId);
            expenditure.addProperty("e_expenditure_operation", text(shop.info, "sv_us_name"));
            shop.expenditures.add(expenditure);
        }
        String name = text(category, "ecategoryname");
        expenditure.addProperty("parentid", (int) number(category, "ecategoryid"));
        expenditure.addProperty("parentname", name);
        expenditure.addProperty("e_expenditureclass", (int) number(category, "ecategoryid"));
        expenditure.addProperty("e_expenditureclassname", name);
        expenditure.addProperty("e_expenditurename", text(body, "e_expenditurename").isEmpty() ? name : text(body, "e_expenditurename"));
        expenditure.addProperty("e_expenditure_money", round(money));
        expenditure.addProperty("e_expenditure_node", text(body, "e_expenditure_node"));
        expenditure.addProperty("e_expendituredate", date);
        return expenditure;
    }

    private static JsonObject expenditure(Shop shop, int id) throws StubServer.Refused {
        for (JsonObject expenditure : shop.expenditures) {
            if ((int) number(expenditure, "e_expenditureid") == id) {
                return expenditure;
            }
        }
        throw new StubServer.Refused("该支出不存在");
    }

    private static List<JsonObject> sorted(Map<String, JsonObject> items, String by) {
        List<JsonObject> list = new ArrayList<>(items.values());
        list.sort((a, b) -> Float.compare(number(b, by), number(a, by)));
        return list;
    }

    private static JsonObject product(Shop shop, String productId) {
        for (JsonObject product : shop.products) {
            if (!productId.isEmpty() && text(product, "product_id").equals(productId)) {
                return product;
            }
        }
        return null;
    }

    private static String categoryName(Shop shop, JsonObject product) {
        if (product != null) {
            for (JsonObject category : shop.categories) {
                if (number(category, "productcategory_id") == number(product, "productcategory_id")) {
                    return text(category, "sv_pc_name");
                }
            }
        }
        return "未分类";
    }

    private static JsonObject member(Shop shop, String memberId) {
        for (JsonObject member : shop.members) {
            if (text(member, "member_id").equals(memberId)) {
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
