package com.obderen.bean.user;

import com.obderen.bean.recharge.SaleProductInfo;

import java.util.List;

/**
 * One past sale of a member (历史消费), as the server lists the shop's kept sales: when, the
 * amount received, how it was paid, and the products.
 */
public class ConsumptionRecord {
    public String order_id;
    public String order_running_id;
    public String order_datetime;
    public float order_receivable;
    public String order_payment;
    public List<SaleProductInfo> prlist;
}
