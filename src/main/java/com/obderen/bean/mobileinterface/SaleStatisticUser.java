/*
 * Holds one row of per-member sales figures and is also its own Comparator, so any instance can be
 * handed to a sort to order rows by order_receivable from largest to smallest. The amounts and
 * counts are boxed types, so each may be null, and compare handles a null amount. compare reads
 * only its two arguments and never the instance it is called on, so even an empty instance can act
 * as the comparator.
 */
package com.obderen.bean.mobileinterface;

import java.util.Comparator;

/**
 * 功能：销售统计
 *
 */
public class SaleStatisticUser implements Comparator<SaleStatisticUser>{

    public String sv_mr_name;
    public Integer count;
    public String order_datetime;
    public String sv_mr_cardno;
    public String consumeusername;
    public String consumeuserid;
    public Boolean sv_isdelete;
    public String memberuserName;
    public String user_id;
    public Double order_receivable;
    public Double sv_p_originalprice;
    public Float maolili2;
    public Float maolili;
    public Float maolili3;
    public Integer orderciunt;


    // 按 order_receivable 从大到小排序
    @Override
    public int compare(SaleStatisticUser o1, SaleStatisticUser o2) {
        // A null amount sorts after every amount, and two null amounts compare as equal.
        if (o1.order_receivable == null) {
            return o2.order_receivable == null ? 0 : 1;
        }
        if (o2.order_receivable == null) {
            return -1;
        }
        // Putting o2 first gives descending order: for amounts 5.0, null and 9.0 a sort yields
        // 9.0, 5.0, null.
        return o2.order_receivable.compareTo(o1.order_receivable);
    }
}
