/*
 * Holds one order's money total, time text and product count.
 */
package com.obderen.bean.takeout;

public class TodaySaleOrderInfo {
    public double order_moneytotal;
    public String order_datetime;
    public double productnum;
}
