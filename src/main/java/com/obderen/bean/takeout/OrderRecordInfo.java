/*
 * Wraps today's sales summary together with the list of today's orders, matching the JSON shape
 * shown in the example below.
 */
package com.obderen.bean.takeout;

import java.util.List;

public class OrderRecordInfo {

    /**
     * toDaySaleCount : {"countNum":6,"totalMoney":100.2}
     * saleToDayOrderList : [{"order_moneytotal":90.2,"productnum":3,"order_datetime":"2017-11-08 09:27:39"},{"order_moneytotal":10,"productnum":3,"order_datetime":"2017-11-08 16:30:01"}]
     */

    public TodaySaleCount toDaySaleCount;
    public List<TodaySaleOrderInfo> saleToDayOrderList;

}
