/*
 * Pairs a food name with a double total, one entry of a product ranking.
 */
package com.obderen.bean.takeout;

public class FoodRankInfo {
    public String product_name;//美团食品名称
    public double producttotal;//美团售卖价格
}
