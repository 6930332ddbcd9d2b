/*
 * Part of the stub server (see StubServer): the accounts, the text messages it "sent" (kept in
 * an outbox that a run can read), and the app version that it offers.
 */
package com.obderen.stub;

import com.google.gson.JsonObject;

import org.apache.commons.codec.digest.DigestUtils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubData {

    /** The shop account that the stub starts with; the README names it. */
    public static final String SHOP_MOBILE = "13912345678";
    public static final String SHOP_PASSWORD = "123456";
    /** The visitor ("体验账号") account, with the password that the app logs in with. */
    public static final String VISITOR_MOBILE = "13800000000";
    public static final String VISITOR_PASSWORD = "YOUR_VISITOR_PASSWORD";

    /** A product whose stock is at most this is low (库存预警). */
    public static final float STOCK_WARNING = 5;

    public final Map<String, Shop> shops = new LinkedHashMap<>();
    /** The last verification code sent to each phone. */
    public final Map<String, String> smsOutbox = new LinkedHashMap<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    /** The newest app version, as AppVersion; versionCode 14 is the app's own. */
    public final JsonObject latestVersion = new JsonObject();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1001;
    /** The server's own address, for the download addresses that it hands out. */
    String baseUrl = "";

    StubData() {
        addShop(VISITOR_MOBILE, VISITOR_PASSWORD, "体验店铺");
        addShop(SHOP_MOBILE, SHOP_PASSWORD, "示例小店");
    }

    public Shop addShop(String mobile, String password, String name) {
        Shop shop = new Shop(String.valueOf(nextUserId++), mobile, DigestUtils.md5Hex(password), name);
        shops.put(mobile, shop);
        return shop;
    }

    public void setLatestVersion(int versionCode, String versionName, boolean isMust) {
        latestVersion.addProperty("versionCode", versionCode);
        latestVersion.addProperty("versionName", versionName);
        latestVersion.addProperty("downloadUrl", baseUrl + "/download/app-" + versionName + ".apk");
        latestVersion.addProperty("remark", "版本 " + versionName + " 的更新说明");
        latestVersion.addProperty("isMust", isMust);
    }

    /** The file behind a download address: the offered version's package. */
    byte[] download(String path) {
        byte[] bytes = new byte[64 * 1024];
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(name, 0, bytes, 0, name.length);
        return bytes;
    }

    /** The shop's micro-shop page: its name and its products with their prices. */
    String microShop(String userId) {
        StringBuilder page = new StringBuilder("<html><body>");
        for (Shop shop : shops.values()) {
            if (shop.userId.equals(userId)) {
                page.append("<h1>").append(shop.info.get("sv_us_name").getAsString()).append("</h1><ul>");
                for (JsonObject product : shop.products) {
                    page.append("<li>").append(product.get("sv_p_name").getAsString()).append(" ￥")
                            .append(product.get("sv_p_unitprice").getAsString()).append("</li>");
                }
                page.append("</ul>");
            }
        }
        return page.append("</body></html>").toString();
    }

    Shop shopByToken(String token) {
        for (Shop shop : shops.values()) {
            if (token.equals(shop.token)) {
                return shop;
            }
        }
        return null;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsOutbox.put(phone, code);
        return code;
    }
}
