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
    /** Product categories, as FirstCategory with its second categories in subcategory. */
    public final List<JsonObject> categories = new ArrayList<>();
    /** Kept sales, as SaleRecord (order_datetime, order_receivable, prlist, ...). */
    public final List<JsonObject> orders = new ArrayList<>();
    /** Held orders (挂单), as GuadanList with their lines (SubmitOrder) in prlist. */
    public final List<JsonObject> guadans = new ArrayList<>();
    /** Member levels, groups and tags, as in UserFilter (see MemberEndpoints for the defaults). */
    public final List<JsonObject> memberLevels = new ArrayList<>();
    public final List<JsonObject> memberGroups = new ArrayList<>();
    public final List<JsonObject> memberTags = new ArrayList<>();
    /** Members' count cards, as MeterInfo, and each charge of one, as MeterRecord. */
    public final List<JsonObject> meterCards = new ArrayList<>();
    public final List<JsonObject> meterRecords = new ArrayList<>();
    /** Stored-value top-ups and the text messages sent to members (phones, params, templateCode, ...). */
    public final List<JsonObject> recharges = new ArrayList<>();
    public final List<JsonObject> smsSent = new ArrayList<>();
    /** Take-out orders from the platforms, as OrderInfo plus the stub's state (see TakeOutEndpoints). */
    public final List<JsonObject> takeOutOrders = new ArrayList<>();
    /** The shop's stores bound on the take-out platforms, as TakeOutShopInfo. */
    public final List<JsonObject> takeOutShops = new ArrayList<>();
    /** Expenditures, as PaymentInfos, and their categories, as PaymentCategories (see ReportEndpoints). */
    public final List<JsonObject> expenditures = new ArrayList<>();
    public final List<JsonObject> expenditureCategories = new ArrayList<>();
    /** The take-out switch (SaveAutoOrderPrintConfig): new orders are queued for printing. */
    public boolean takeOutAutoPrint;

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
