package com.obderen.bean.trade;

public class StockingOrder {

    public String order_id; //订单号
    /**
     * 1 means raw material and 2 means finished product. Both storage values are float.
     */
    public int sv_pricing_method;//计价方式 1原料 2成品
    public String product_name; //商品名称
    public int product_id;
    public int product_num; //商品数量
    public float sv_p_storage;//原库存
    public float sv_p_new_storage;//新库存

    public boolean type;
}
