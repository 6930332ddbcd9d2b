/*
 * Holds one period's order count and money total, labelled by dataType.
 */
package com.obderen.bean.takeout;

public class SaleCount {

    /**
     * dataType : 本日
     * countNum : 10044
     * totalMoney : 4809575.200000036
     */

    public String dataType;
    public int countNum;
    public double totalMoney;
}
