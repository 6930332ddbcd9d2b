/*
 * Describes one takeout order as a Serializable bean, so it can be passed or stored through Java
 * serialization. It mixes local order fields, such as the daily serial number, the receivable
 * amount and the remarks, with the platform's order id, view id, status and pay type.
 */
package com.obderen.bean.takeout;

import java.io.Serializable;
import java.util.Date;

public class OrderInfo implements Serializable{

    public long order_id; //订单id

    public String everyday_serialnumber;//当天顺序号

    public double order_receivable;//应收金额

    public String recipient_address;//收货地址

    public String sv_remarks2;

    public int meituan_reserve_state;

    public String sv_deliverTime;

    //美团订单id
    public long meituan_order_id;

    //美团订单view_id
    public String meituan_orderid_view;

    //美团订单状态
    public int meituan_status;

    //美团支付类型
    public int meituan_pay_type;

    //美团商品详情
    public String detail;

    //收货人电话
    public String recipient_phone;

    //收货人姓名
    public String recipient_name;

    public double shipping_fee;//配送费

    //是否预约单
    public boolean sv_isbook;

    //商品总数量
    public double sv_product_num;

    //订单来源
    public int sv_order_source;

    /**
     * This field is a Date while the modification time below is a String, so the two need
     * different parsing and formatting.
     */
    public Date sv_creation_date; //下单时间和日期

    //备注
    public String sv_remark;

    //物流状态，0，正常，1，调度中，2，配送中，3，配送完成，4，配送异常，5，配送取消
    public int logistics_status;

    public int logistics_code;

    public String sv_modification_date;//修改时间和日期

    public String sv_remarks1;
}
