/*
 * Groups a stored unsettled order's shop, operator, id, number, state and time with its product
 * list.
 */
package com.obderen.bean.trade;

import com.obderen.bean.product.ProductInfo;

import java.util.List;

public class GuadanList {
    public String user_id;//门店号
    public String wt_operator;//营业员编号
    public int sv_without_list_id;//未结单的id编号
    public String wt_nober;
    public int wt_state;
    public String wt_datetime;
    public List<ProductInfo> prlist;
}
