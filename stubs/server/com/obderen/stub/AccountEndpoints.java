/*
 * Part of the stub server (see StubServer): login, registration, verification codes, passwords,
 * the shop's details, the home page's figures and the version check.
 */
package com.obderen.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class AccountEndpoints {

    private final StubServer server;
    private final StubData data;

    AccountEndpoints(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        server.route("POST", "api/Login/UserLogin", this::login);
        server.route("POST", "api/login/UserRegister", this::registerShop);
        server.route("POST", "api/login/SendVerifyCode", r -> {
            data.sendCode(required(r.param("phone"), "请输入手机号"));
            return null;
        });
        server.route("POST", "api/login/CheckVerifyCode", r -> {
            checkCode(r.param("phone"), r.param("code"));
            return null;
        });
        server.route("POST", "api/login/RetrievePassword", this::retrieve);
        server.route("GET", "system/GetUserInfo", r -> r.shop().info);
        server.route("GET", "api/user/GetUserInfoById", r -> {
            r.shop();
            for (Shop shop : data.shops.values()) {
                if (shop.userId.equals(r.param("userId"))) {
                    return shop.info;
                }
            }
            throw new StubServer.Refused("没有该用户");
        });
        server.route("POST", "api/user/ModifyBusiness", this::modifyBusiness);
        server.route("POST", "api/user/ModifyPassword", r -> {
            Shop shop = r.shop();
            JsonObject body = r.bodyObject();
            if (!shop.hashPassword.equals(text(body, "oldPassword"))) {
                throw new StubServer.Refused("原密码错误");
            }
            shop.hashPassword = required(text(body, "newPassword"), "请输入新密码");
            return null;
        });
        server.route("POST", "api/user/Feedback", r -> {
            r.shop();
            data.feedback.add(r.bodyObject());
            return null;
        });
        server.route("GET", "api/system/CheckVersion", r -> data.latestVersion);
        server.route("GET", "system/index", r -> homeIndex(r.shop()));
    }

    private Object login(StubServer.Request r) throws StubServer.Refused {
        JsonObject body = r.bodyObject();
        Shop shop = data.shops.get(text(body, "mobile"));
        if (shop == null || !shop.hashPassword.equals(text(body, "hashPassword"))) {
            throw new StubServer.Refused("用户名或密码错误");
        }
        shop.token = data.newToken();
        JsonObject login = new JsonObject();
        login.addProperty("access_token", shop.token);
        login.addProperty("expires_in", 7200);
        login.addProperty("user_id", shop.userId);
        login.addProperty("is_salesclerk", false);
        login.addProperty("sv_app_config", "{\"Access_Control\":\"all\"}");
        return login;
    }

    private Object registerShop(StubServer.Request r) throws StubServer.Refused {
        JsonObject body = r.bodyObject();
        String phone = required(text(body, "phone"), "请输入手机号");
        if (data.shops.containsKey(phone)) {
            throw new StubServer.Refused("该手机号已注册");
        }
        checkCode(phone, text(body, "code"));
        Shop shop = data.addShop(phone, "", required(text(body, "name"), "请输入店铺名称"));
        shop.hashPassword = required(text(body, "hashPassword"), "请输入密码");
        return null;
    }

    private Object retrieve(StubServer.Request r) throws StubServer.Refused {
        JsonObject body = r.bodyObject();
        Shop shop = data.shops.get(text(body, "phone"));
        if (shop == null) {
            throw new StubServer.Refused("该手机号未注册");
        }
        checkCode(shop.mobile, text(body, "code"));
        shop.hashPassword = required(text(body, "hashPassword"), "请输入新密码");
        return null;
    }

    private Object modifyBusiness(StubServer.Request r) throws StubServer.Refused {
        Shop shop = r.shop();
        for (String field : new String[]{"sv_us_name", "sv_us_shortname", "sv_us_address", "sv_us_phone",
                "sv_us_shopkeeper", "sv_us_email"}) {
            JsonElement value = r.bodyObject().get(field);
            if (value != null && !value.isJsonNull()) {
                shop.info.add(field, value);
            }
        }
        return null;
    }

    private JsonObject homeIndex(Shop shop) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        float sales = 0;
        int orders = 0;
        for (JsonObject order : shop.orders) {
            if (text(order, "order_datetime").startsWith(today)) {
                sales += order.get("order_receivable").getAsFloat();
                orders++;
            }
        }
        int newMembers = 0;
        for (JsonObject member : shop.members) {
            if (text(member, "sv_mr_adddate").startsWith(today)) {
                newMembers++;
            }
        }
        int lowStock = 0;
        for (JsonObject product : shop.products) {
            JsonElement storage = product.get("sv_p_storage");
            if (storage != null && !storage.isJsonNull() && storage.getAsFloat() <= StubData.STOCK_WARNING) {
                lowStock++;
            }
        }
        JsonObject index = new JsonObject();
        index.addProperty("today_sales", sales);
        index.addProperty("today_orders", orders);
        index.addProperty("today_new_members", newMembers);
        index.addProperty("member_count", shop.members.size());
        index.addProperty("stock_warning_count", lowStock);
        return index;
    }

    private void checkCode(String phone, String code) throws StubServer.Refused {
        if (phone == null || code == null || !code.equals(data.smsOutbox.get(phone))) {
            throw new StubServer.Refused("验证码错误");
        }
    }

    static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static String required(String value, String message) throws StubServer.Refused {
        if (value == null || value.isEmpty()) {
            throw new StubServer.Refused(message);
        }
        return value;
    }
}
