/*
 * Holds one product line of an order with its discount, amounts, quantity, type and image paths;
 * the money values are floats.
 */
package com.obderen.bean.trade;

public class GuadanInfos{
   public String order_id; //订单号
   public String product_name; //商品名称
   public float product_discount;//商品折扣
   public float product_pleased; //商品优惠
   public String product_nober;//商品编号
   public int product_num; //商品数量
   public float product_total; //商品小计
   public float product_unitprice;//商品单价
   public int product_type; //商品类型
   public int order_jifen;
   public int order_stutia;
   public int product_id;
   public String sv_p_images;
   public String sv_p_images2;
}
