package com.obderen.bean.trade;

public class Prlist {
    public String order_id; //订单号
    public String product_name; //商品名称
    /**
     * Discount, prices and subtotal are int here, so fractional amounts cannot be held.
     */
    public int product_discount;//商品折扣
    public int product_pleased; //商品优惠
    public String product_nober;//商品编号
    public int product_num; //商品数量
    public int product_total; //商品小计
    public int product_unitprice;//商品单价
    public int product_id;
    public int cnum;
    public boolean type;
}
