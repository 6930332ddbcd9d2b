/*
 * Holds one row of sales figures as public fields: strings, two float amounts and an int, with no
 * behaviour.
 */
package com.obderen.bean.mobileinterface;

/**
 * 功能：销售统计
 *
 */
public class SaleStatistic {

    public String mv_mr_name;
    public String maolili;
    public float order_receivable;
    public float last_order_receivable;
    public String sv_p_originalprice;
    public int orderciunt;
}
