/*
 * Carries one order's recipient, amounts and delivery details as plain public fields; the order
 * ids are longs and the money values are floats.
 */
package com.obderen.bean.takeout;

public class OrderDetailInfo {

    public long orderId;
    public String recipientName;
    public float total;
    public String recipientPhone;
    public float shippingFee;
    public String recipientAddress;
    public String caution;
    public long orderIdView;
    public int dinnersNumber;
    public String orderSendTime;
    public int payType;
    public String detail;

}
