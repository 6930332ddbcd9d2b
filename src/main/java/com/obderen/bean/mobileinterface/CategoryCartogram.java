/*
 * Pairs one amount with the date string it was queried for, and has no logic.
 */
package com.obderen.bean.mobileinterface;

/**
 * 功能：分析图表
 *
 */
public class CategoryCartogram {

    public float order_money; // 平均每天多销售了（元）

    public String order_datetime; // 查询日期

}
