/*
 * Part of the stub server (see StubServer): the shop's members (Shop.members, as User), their
 * levels, groups and tags, list / search / filter, add / edit / delete, stored-value top-ups,
 * count cards with their charges, past purchases, text messages to members (Shop.smsSent), and
 * the upload of pictures.
 */
package com.obderen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.obderen.stub.AccountEndpoints.required;
import static com.obderen.stub.AccountEndpoints.text;

public class MemberEndpoints {

    /** The fields of a member that the app may change (api/User/{key}). */
    private static final String[] EDITABLE = {"sv_mr_cardno", "sv_mr_name", "sv_mr_mobile", "sv_mr_address",
            "sv_mr_qq", "sv_mr_wechat", "sv_mr_email", "sv_mr_nick", "sv_mr_remark", "sv_mr_headimg"};

    /** The host of the pictures' addresses (the app's FileUtil.IMAGE_HOST). */
    public static final String IMAGE_HOST = "http://img.api.example";
    /** Uploaded pictures (members' portraits, products' pictures) by path. */
    public final Map<String, byte[]> images = new HashMap<>();

    private final StubServer server;
    private final StubData data;
    private static int nextId = 5001;

    MemberEndpoints(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        server.route("GET", "api/user/GetMemberList", r -> {
            List<JsonObject> members = r.shop().members;
            JsonObject page = new JsonObject();
            page.add("list", StubServer.GSON.toJsonTree(page(members, r)));
            page.addProperty("rowCount", members.size());
            page.addProperty("total", members.size());
            page.addProperty("success", true);
            return page;
        });
        server.route("GET", "api/user", r -> {
            String keyword = r.param("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject member : r.shop().members) {
                if (keyword == null || text(member, "sv_mr_cardno").contains(keyword)
                        || text(member, "sv_mr_name").contains(keyword) || text(member, "sv_mr_mobile").contains(keyword)) {
                    found.add(member);
                }
            }
            return page(found, r);
        });
        server.route("GET", "api/user/GetMemeberFilters", r -> filters(r.shop()));
        server.route("GET", "api/user/GetUserListByFilters", this::filter);
        server.routePrefix("GET", "api/User/", r -> member(r.shop(), r.pathKey));
        server.routePrefix("POST", "api/User/", this::add);
        server.routePrefix("PUT", "api/User/", this::modify);
        server.route("POST", "api/User/DeleteMember", r -> {
            Shop shop = r.shop();
            JsonObject member = member(shop, r.param("memberId"));
            if (!shop.userId.equals(r.param("userId"))) {
                throw new StubServer.Refused("无权删除该会员");
            }
            shop.members.remove(member);
            shop.meterCards.removeIf(card -> text(card, "member_id").equals(text(member, "member_id")));
            return "删除成功";
        });
        server.route("POST", "api/user/Recharge", this::recharge);
        server.route("GET", "ACharge", r -> {
            Shop shop = r.shop();
            return ofMember(shop.meterCards, member(shop, r.param("id")));
        });
        server.route("POST", "api/user/AddMeterCard", this::addMeterCard);
        server.route("GET", "api/user/GetMeterCardRecords", r -> {
            Shop shop = r.shop();
            List<JsonObject> records = ofMember(shop.meterRecords, member(shop, r.param("memberId")));
            Collections.reverse(records);
            return records;
        });
        server.route("GET", "api/user/GetMemberConsumption", r -> {
            Shop shop = r.shop();
            String id = text(member(shop, r.param("memberId")), "member_id");
            List<JsonObject> sales = new ArrayList<>();
            for (JsonObject order : shop.orders) {
                if (id.equals(text(order, "user_cardno")) || id.equals(text(order, "member_id"))) {
                    sales.add(0, order);
                }
            }
            return sales;
        });
        server.route("POST", "api/user/SendSms", this::sendSms);
        server.route("POST", "api/upload/UploadImg", r -> {
            Shop shop = r.shop();
            String path = "/Upload/" + shop.userId + "/" + (nextId++) + ".jpg";
            try {
                images.put(path, Base64.getDecoder().decode(required(text(r.bodyObject(), "image"), "图片为空")));
            } catch (IllegalArgumentException e) {
                throw new StubServer.Refused("图片有误");
            }
            return IMAGE_HOST + path;
        });
    }

    /** A new member at the given level, with a balance; keep stores it. */
    public static JsonObject newMember(Shop shop, String cardNo, String name, String mobile, String levelId,
                                       float balance) {
        JsonObject member = new JsonObject();
        member.addProperty("sv_mr_cardno", cardNo);
        member.addProperty("sv_mr_name", name);
        member.addProperty("sv_mr_mobile", mobile);
        member.addProperty("memberlevel_id", levelId);
        member.addProperty("sv_mw_availableamount", balance);
        return member;
    }

    /** Keeps a new member: ids, level name and discount, dates, zero points. */
    public static JsonObject keep(Shop shop, JsonObject member) throws StubServer.Refused {
        for (JsonObject other : shop.members) {
            if (text(other, "sv_mr_cardno").equals(text(member, "sv_mr_cardno"))) {
                throw new StubServer.Refused("会员卡号已存在");
            }
        }
        member.addProperty("member_id", String.valueOf(nextId++));
        member.addProperty("user_id", shop.userId);
        member.addProperty("sv_mr_adddate", now());
        member.addProperty("sv_mr_creator", text(shop.info, "sv_us_name"));
        for (String number : new String[]{"sv_mw_sumpoint", "sv_mw_availablepoint", "sv_mw_sumamount",
                "sv_mw_availableamount", "membergroup_id"}) {
            if (!member.has(number)) {
                member.addProperty(number, 0);
            }
        }
        setLevel(shop, member, text(member, "memberlevel_id"));
        shop.members.add(member);
        return member;
    }

    private Object add(StubServer.Request r) throws StubServer.Refused {
        Shop shop = r.shop();
        JsonObject body = r.bodyObject();
        JsonObject member = new JsonObject();
        required(text(body, "sv_mr_cardno"), "请输入会员卡号");
        required(text(body, "sv_mr_name"), "请输入会员姓名");
        required(text(body, "sv_mr_mobile"), "请输入手机号");
        for (String field : EDITABLE) {
            member.addProperty(field, text(body, field));
        }
        member.addProperty("memberlevel_id", text(body, "memberlevel_id"));
        member.addProperty("sv_mr_birthday", birthday(text(body, "sv_mr_birthday")));
        return keep(shop, member);
    }

    private Object modify(StubServer.Request r) throws StubServer.Refused {
        Shop shop = r.shop();
        JsonObject body = r.bodyObject();
        JsonObject member = member(shop, text(body, "member_id"));
        for (JsonObject other : shop.members) {
            if (other != member && text(other, "sv_mr_cardno").equals(text(body, "sv_mr_cardno"))) {
                throw new StubServer.Refused("会员卡号已存在");
            }
        }
        required(text(body, "sv_mr_name"), "请输入会员姓名");
        setLevel(shop, member, text(body, "memberlevel_id"));
        for (String field : EDITABLE) {
            member.addProperty(field, text(body, field));
        }
        member.addProperty("sv_mr_birthday", birthday(text(body, "sv_mr_birthday")));
        return "修改成功";
    }

    private Object recharge(StubServer.Request r) throws StubServer.Refused {
        Shop shop = r.shop();
        JsonObject body = r.bodyObject();
        JsonObject member = member(shop, text(body, "member_id"));
        float money = amount(text(body, "recharge_money"), "充值金额");
        float give = text(body, "give_money").isEmpty() ? 0 : amount(text(body, "give_money"), "赠送金额");
        if (money <= 0) {
            throw new StubServer.Refused("充值金额必须大于0");
        }
        float balance = member.get("sv_mw_availableamount").getAsFloat() + money + give;
        member.addProperty("sv_mw_availableamount", balance);
        JsonObject record = body.deepCopy();
        record.addProperty("date", now());
        shop.recharges.add(record);
        if (body.has("send_sms") && body.get("send_sms").getAsBoolean()) {
            message(shop, new String[]{text(member, "sv_mr_mobile")}, "RECHARGE",
                    String.format(Locale.ROOT, "%.2f", money + give), String.format(Locale.ROOT, "%.2f", balance));
        }
        return member;
    }

    private Object addMeterCard(StubServer.Request r) throws StubServer.Refused {
        Shop shop = r.shop();
        JsonObject body = r.bodyObject();
        JsonObject member = member(shop, text(body, "member_id"));
        String name = required(text(body, "sv_p_name"), "请选择分类");
        int counts = (int) amount(text(body, "sv_mcc_count"), "次数");
        if (counts <= 0) {
            throw new StubServer.Refused("次数必须大于0");
        }
        float money = text(body, "sv_mcc_money").isEmpty() ? 0 : amount(text(body, "sv_mcc_money"), "金额");
        String validity = birthday(required(text(body, "validity_date"), "请选择到期时间"));
        JsonObject card = new JsonObject();
        card.addProperty("userecord_id", nextId++);
        card.addProperty("member_id", text(member, "member_id"));
        card.addProperty("product_id", body.has("productcategory_id") ? body.get("productcategory_id").getAsInt() : 0);
        card.addProperty("sv_p_name", name);
        card.addProperty("sv_mcc_sumcount", counts);
        card.addProperty("sv_mcc_leftcount", counts);
        card.addProperty("validity_date", validity);
        card.addProperty("getvalidity", true);
        for (String field : new String[]{"sv_mr_name", "sv_mr_cardno", "sv_mr_mobile", "user_id"}) {
            card.addProperty(field, text(member, field));
        }
        shop.meterCards.add(card);
        JsonObject record = new JsonObject();
        record.addProperty("member_id", text(member, "member_id"));
        record.addProperty("userecord_id", card.get("userecord_id").getAsInt());
        record.addProperty("sv_p_name", name);
        record.addProperty("sv_mcc_count", counts);
        record.addProperty("sv_mcc_money", money);
        record.addProperty("sv_payment_method", text(body, "payment_method"));
        record.addProperty("validity_date", validity);
        record.addProperty("sv_creation_date", now());
        shop.meterRecords.add(record);
        return card;
    }

    private Object sendSms(StubServer.Request r) throws StubServer.Refused {
        JsonObject body = r.bodyObject();
        Shop shop = data.shopByToken(text(body, "key"));
        if (shop == null) {
            throw new StubServer.Refused("登录已失效，请重新登录", 401);
        }
        List<String> phones = new ArrayList<>();
        if (body.has("phones") && body.get("phones").isJsonArray()) {
            for (JsonElement phone : body.getAsJsonArray("phones")) {
                if (!phone.isJsonNull() && !phone.getAsString().isEmpty()) {
                    phones.add(phone.getAsString());
                }
            }
        }
        if (phones.isEmpty()) {
            throw new StubServer.Refused("请选择接收短信的会员");
        }
        List<String> params = new ArrayList<>();
        if (body.has("params") && body.get("params").isJsonArray()) {
            for (JsonElement param : body.getAsJsonArray("params")) {
                params.add(param.isJsonNull() ? "" : param.getAsString());
            }
        }
        JsonObject sms = message(shop, phones.toArray(new String[0]), required(text(body, "templateCode"), "短信模板为空"),
                params.toArray(new String[0]));
        sms.addProperty("channelId", text(body, "channelId"));
        sms.addProperty("eventType", text(body, "eventType"));
        return "发送成功";
    }

    /** Records one text message in the shop's outbox. */
    private static JsonObject message(Shop shop, String[] phones, String templateCode, String... params) {
        JsonObject sms = new JsonObject();
        JsonArray to = new JsonArray();
        for (String phone : phones) {
            to.add(phone);
        }
        JsonArray values = new JsonArray();
        for (String param : params) {
            values.add(param);
        }
        sms.add("phones", to);
        sms.addProperty("templateCode", templateCode);
        sms.add("params", values);
        sms.addProperty("date", now());
        shop.smsSent.add(sms);
        return sms;
    }

    /** UserFilter: levels, groups, tags, and the shop's settings (units of products). */
    private JsonObject filters(Shop shop) {
        defaults(shop);
        JsonObject filter = new JsonObject();
        filter.add("getUserLevel", StubServer.GSON.toJsonTree(shop.memberLevels));
        filter.add("getMembergroup", StubServer.GSON.toJsonTree(shop.memberGroups));
        filter.add("getSv_membertag", StubServer.GSON.toJsonTree(shop.memberTags));
        filter.addProperty("user_id", shop.userId);
        filter.addProperty("sv_uc_unit", "[\"个\",\"件\",\"箱\",\"瓶\",\"斤\"]");
        return filter;
    }

    private static void defaults(Shop shop) {
        if (!shop.memberLevels.isEmpty()) {
            return;
        }
        String[][] levels = {{"1", "普通会员", "10"}, {"2", "银卡会员", "9.5"}, {"3", "金卡会员", "9"}};
        for (String[] level : levels) {
            JsonObject object = new JsonObject();
            object.addProperty("memberlevel_id", level[0]);
            object.addProperty("sv_ml_name", level[1]);
            object.addProperty("sv_ml_commondiscount", level[2]);
            shop.memberLevels.add(object);
        }
        String[] groups = {"散客", "老顾客"};
        for (int i = 0; i < groups.length; i++) {
            JsonObject object = new JsonObject();
            object.addProperty("membergroup_id", i + 1);
            object.addProperty("sv_mg_name", groups[i]);
            object.addProperty("user_id", shop.userId);
            shop.memberGroups.add(object);
        }
        String[] tags = {"爱甜食", "上班族"};
        for (int i = 0; i < tags.length; i++) {
            JsonObject object = new JsonObject();
            object.addProperty("membertag_id", String.valueOf(i + 1));
            object.addProperty("sv_mt_name", tags[i]);
            object.addProperty("user_id", shop.userId);
            shop.memberTags.add(object);
        }
    }

    private static void setLevel(Shop shop, JsonObject member, String levelId) throws StubServer.Refused {
        defaults(shop);
        for (JsonObject level : shop.memberLevels) {
            if (text(level, "memberlevel_id").equals(levelId)) {
                member.addProperty("memberlevel_id", levelId);
                member.addProperty("sv_ml_name", text(level, "sv_ml_name"));
                member.addProperty("sv_ml_commondiscount", text(level, "sv_ml_commondiscount"));
                return;
            }
        }
        throw new StubServer.Refused("请选择会员等级");
    }

    private Object filter(StubServer.Request r) throws StubServer.Refused {
        Shop shop = r.shop();
        LocalDate today = LocalDate.now();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject member : shop.members) {
            if (r.param("grade") != null && !r.param("grade").equals(text(member, "memberlevel_id"))
                    || r.param("group") != null && r.intParam("group", 0) != member.get("membergroup_id").getAsInt()
                    || r.param("tab") != null && !(("," + text(member, "membertag") + ",").contains("," + r.param("tab") + ","))
                    || !birthdayWithin(text(member, "sv_mr_birthday"), r.intParam("birthday", 0), today)
                    || r.param("hasMoney") != null
                    && Boolean.parseBoolean(r.param("hasMoney")) != member.get("sv_mw_availableamount").getAsFloat() > 0
                    || r.intParam("records", 0) != 0 && (r.intParam("records", 0) == 1) != boughtSince(shop, member, today.minusMonths(2))
                    || !amountPasses(member.get("sv_mw_sumamount").getAsFloat(), r.intParam("rangeFlag", 0), r.intParam("range", 0))) {
                continue;
            }
            found.add(member);
        }
        return page(found, r);
    }

    /** 0 any, 1 today, 2 within 7 days, 3 this month, 4 within 30 days. */
    private static boolean birthdayWithin(String birthday, int window, LocalDate today) {
        if (window == 0) {
            return true;
        }
        if (birthday.length() < 10) {
            return false;
        }
        MonthDay day = MonthDay.from(LocalDate.parse(birthday.substring(0, 10)));
        if (window == 3) {
            return day.getMonth() == today.getMonth();
        }
        LocalDate next = day.atYear(today.getYear());
        if (next.isBefore(today)) {
            next = day.atYear(today.getYear() + 1);
        }
        long days = ChronoUnit.DAYS.between(today, next);
        return window == 1 ? days == 0 : days < (window == 2 ? 7 : 30);
    }

    private static boolean boughtSince(Shop shop, JsonObject member, LocalDate since) {
        List<String> dates = new ArrayList<>();
        dates.add(text(member, "sv_mw_lastcostdate"));
        for (JsonObject order : shop.orders) {
            String id = text(member, "member_id");
            if (id.equals(text(order, "user_cardno")) || id.equals(text(order, "member_id"))) {
                dates.add(text(order, "order_datetime"));
            }
        }
        for (String date : dates) {
            if (date.length() >= 10 && !LocalDate.parse(date.substring(0, 10)).isBefore(since)) {
                return true;
            }
        }
        return false;
    }

    /** rangeFlag: 0 any, 1 <, 2 =, 3 >, 4 <=, 5 >= range. */
    private static boolean amountPasses(float amount, int flag, int range) {
        int compare = Float.compare(amount, range);
        switch (flag) {
            case 1: return compare < 0;
            case 2: return compare == 0;
            case 3: return compare > 0;
            case 4: return compare <= 0;
            case 5: return compare >= 0;
            default: return true;
        }
    }

    private static JsonObject member(Shop shop, String memberId) throws StubServer.Refused {
        for (JsonObject member : shop.members) {
            if (text(member, "member_id").equals(memberId)) {
                return member;
            }
        }
        throw new StubServer.Refused("没有该会员");
    }

    private static List<JsonObject> ofMember(List<JsonObject> all, JsonObject member) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject entry : all) {
            if (text(entry, "member_id").equals(text(member, "member_id"))) {
                mine.add(entry);
            }
        }
        return mine;
    }

    /** The page pageIndex (from 1) of pageSize rows, or all rows when no page is asked for. */
    private static List<JsonObject> page(List<JsonObject> rows, StubServer.Request r) {
        int size = r.intParam("pageSize", 0);
        if (size <= 0) {
            return rows;
        }
        int from = Math.min(rows.size(), (Math.max(1, r.intParam("pageIndex", 1)) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static float amount(String value, String what) throws StubServer.Refused {
        try {
            return Float.parseFloat(required(value, "请输入" + what).trim());
        } catch (NumberFormatException e) {
            throw new StubServer.Refused(what + "有误");
        }
    }

    /** A date the app sends ("1990- 3- 7", "1990-3-7" or empty) as the server keeps it. */
    private static String birthday(String date) throws StubServer.Refused {
        if (date.trim().isEmpty()) {
            return "";
        }
        String[] parts = date.replace(" ", "").split("T")[0].split("-");
        try {
            return String.format(Locale.ROOT, "%04d-%02d-%02dT00:00:00", Integer.parseInt(parts[0]),
                    Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            throw new StubServer.Refused("日期有误");
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
