/*
 * Holds today's order count and money total as doubles.
 */
package com.obderen.bean.takeout;

public class TodaySaleCount {

    public double countNum;
    public double totalMoney;

}
