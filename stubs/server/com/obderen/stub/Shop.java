/*
 * Part of the stub server (see StubServer): one shop account and everything the server keeps
 * for it.
 */
package com.obderen.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Shop {
    public final String userId;
    public final String mobile;
    public String hashPassword;
    public String token;
    /** The shop's details, as BusinessInfo: sv_us_name, sv_us_shortname, sv_us_address, ... */
    public final JsonObject info = new JsonObject();
    /** Members, as User. */
    public final List<JsonObject> members = new ArrayList<>();
    /** Products, as ProductInfo. */
    public final List<JsonObject> products = new ArrayList<>();
    /** Kept sales, as SaleRecord (order_datetime, order_receivable, prlist, ...). */
    public final List<JsonObject> orders = new ArrayList<>();

    Shop(String userId, String mobile, String hashPassword, String name) {
        this.userId = userId;
        this.mobile = mobile;
        this.hashPassword = hashPassword;
        info.addProperty("user_id", userId);
        info.addProperty("sv_ul_mobile", mobile);
        info.addProperty("sv_us_name", name);
        info.addProperty("sv_us_shortname", name);
    }
}
