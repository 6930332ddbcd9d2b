/*
 * Holds the state of one sale in a process-wide singleton that screens and printers read and write
 * through its getters. The map getters return the live fields, so callers add to or clear the cart
 * in place rather than through setters. The printers treat a non-null mrCardno as a member sale
 * and build the receipt from these values.
 */
package com.obderen.bean;

import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.user.MeterInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sale being made: the cart (products, counts and stock by key productcategory_id +
 * product_id), the member, discounts (10 = none), payment and the order's id and time. One Bill
 * at a time; destroydInstance starts the next sale. The shop's details (key "businessInfo") stay
 * across sales: the tickets print them.
 */
public class Bill {

    /**
     * Created lazily by sharedInstance(). It is set back to null by destroydInstance, so the next
     * call builds a fresh Bill with empty maps and a discount of 10.
     */
    private static Bill sharedInstance;
    /**
     * Static, so destroydInstance does not clear it, and every Bill shares this one map. A plain
     * HashMap with no locking.
     */
    private static final Map<String, Object> businessInfoMap = new HashMap<>();

    /**
     * LinkedHashMap keeps insertion order, so cart lines are iterated and printed in the order
     * they were added. PrintUtil.itemRows looks up each key of this map in countsMap and takes a
     * missing count as 0.
     */
    private final Map<String, ProductInfo> productMap = new LinkedHashMap<>();
    private final Map<String, Integer> countsMap = new LinkedHashMap<>();
    private final Map<String, Float> storageMap = new LinkedHashMap<>();
    private final Map<String, MeterInfo> meterMap = new LinkedHashMap<>();
    private final Map<String, Integer> meterCountsMap = new LinkedHashMap<>();

    private float sumPrice;
    private int sumCounts;
    /**
     * PrintUtil.accountTicket prints this as the total. Without a member card it shows sumPrice
     * minus this as the saving, and only when that is positive.
     */
    private float order_receivable;
    /**
     * fastTicket charges sumPrice × discount / 10. For example, a discount of 8 on a sum of 50
     * gives 50 × 0.8 = 40, with a saving of 10.
     */
    private float discount = 10;
    private float memDiscount;
    private int jifen;
    private String memberName = "";
    /**
     * When non-null, the receipts add the member's name, card number, points and stored value.
     */
    private String mrCardno;
    private String memberId;
    /**
     * Kept as text; PrintUtil parses it as a float and leaves out the stored-value line if it does
     * not parse.
     */
    private String memberStoredValue;
    private String paymentMethod;
    private String orderId;
    private String orderTime;
    private String authcode;
    private String fastPrivilege;

    /**
     * synchronized so that two threads using the Bill for the first time cannot each create one.
     * The fields of the returned Bill are not guarded.
     */
    public static synchronized Bill sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new Bill();
        }
        return sharedInstance;
    }

    /**
     * Drops only the static reference. Code still holding the old Bill keeps its cart, and
     * businessInfoMap is untouched.
     */
    public static synchronized void destroydInstance() {
        sharedInstance = null;
    }

    public Map<String, Object> getBusinessInfoMap() {
        return businessInfoMap;
    }

    public Map<String, ProductInfo> getProductMap() {
        return productMap;
    }

    public Map<String, Integer> getCountsMap() {
        return countsMap;
    }

    public Map<String, Float> getStorageMap() {
        return storageMap;
    }

    public Map<String, MeterInfo> getMeterMap() {
        return meterMap;
    }

    public Map<String, Integer> getMeterCountsMap() {
        return meterCountsMap;
    }

    public float getSumPrice() {
        return sumPrice;
    }

    public void setSumPrice(float sumPrice) {
        this.sumPrice = sumPrice;
    }

    public int getSumCounts() {
        return sumCounts;
    }

    public void setSumCounts(int sumCounts) {
        this.sumCounts = sumCounts;
    }

    public float getOrder_receivable() {
        return order_receivable;
    }

    public void setOrder_receivable(float order_receivable) {
        this.order_receivable = order_receivable;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getMemDiscount() {
        return memDiscount;
    }

    public void setMemDiscount(float memDiscount) {
        this.memDiscount = memDiscount;
    }

    public int getJifen() {
        return jifen;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public String getMemberName() {
        return memberName;
    }

    /** null (a member without a name) is kept as "", as the screens take the name's length. */
    public void setMemberName(String memberName) {
        this.memberName = memberName == null ? "" : memberName;
    }

    public String getMrCardno() {
        return mrCardno;
    }

    public void setMrCardno(String mrCardno) {
        this.mrCardno = mrCardno;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberStoredValue() {
        return memberStoredValue;
    }

    public void setMemberStoredValue(String memberStoredValue) {
        this.memberStoredValue = memberStoredValue;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getAuthcode() {
        return authcode;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }

    public void setFastPrivilege(String fastPrivilege) {
        this.fastPrivilege = fastPrivilege;
    }
}
