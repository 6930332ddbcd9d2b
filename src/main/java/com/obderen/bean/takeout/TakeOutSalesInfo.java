/*
 * Holds one period's count, total, label and average. Its constructor sets all four fields in one
 * call.
 */
package com.obderen.bean.takeout;

public class TakeOutSalesInfo {
    public double countNum;
    public double totalMoney;
    public String dataType;
    public double avgMoney;

    public TakeOutSalesInfo(double countNum,double totalMoney, String dataType, double avgMoney){
        this.countNum = countNum;
        this.totalMoney = totalMoney;
        this.dataType = dataType;
        this.avgMoney = avgMoney;
    }
}
