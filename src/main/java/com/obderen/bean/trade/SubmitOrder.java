/*
 * Holds one product line of a submitted order. Only the discount has a getter and setter, and both
 * read and write the public field directly.
 */
package com.obderen.bean.trade;

public class SubmitOrder{
   public String order_id; //订单号
   public String product_name; //商品名称
   public float product_discount;//商品折扣
   public float product_pleased; //商品优惠
   public String product_nober;//商品编号
   public int product_num; //商品数量
   public float product_total; //商品小计
   public float product_unitprice;//商品单价
   public int product_id;
   public int cnum;

   public boolean type;
   public void setProduct_discount(float product_discount){
       this.product_discount=product_discount;
   }
   public float getProduct_discount(){
       return product_discount;
   }

}
