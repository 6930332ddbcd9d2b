package com.obderen.bean.takeout;

/**
 * Delivery cost for one order; both fees are kept as strings.
 */
public class DispatchCostInfo {
    public String orderId;//美团订单id
    public String orderViewId;//美团订单view_id
    public String shippingFee;//配送费
    public String shippingTip;//配送服务费
}
