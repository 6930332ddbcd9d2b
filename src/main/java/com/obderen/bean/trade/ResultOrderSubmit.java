/*
 * Collects a submitted order's payment amounts, card number, auth code, points and product lines;
 * some amounts are floats and others are strings.
 */
package com.obderen.bean.trade;

import java.util.List;

public class ResultOrderSubmit {

    public float order_change;
    public String order_money;
    public float order_discount;
    public String order_payment;
    public String user_cardno;
	public String order_money2;
	public String order_payment2;
    public String authcode;
    public int order_integral;
    public String order_running_id;
    public String order_receivable;
    public List<SubmitOrder> prlist;
}
