package com.obderen.bean.business;

/**
 * The home page's figures for today: sales amount and count of orders, new members, members in
 * all, and products whose stock is low.
 */
public class BusinessIndex {
    public float today_sales;
    public int today_orders;
    public int today_new_members;
    public int member_count;
    public int stock_warning_count;
}
