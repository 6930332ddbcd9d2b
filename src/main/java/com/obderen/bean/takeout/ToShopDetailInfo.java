package com.obderen.bean.takeout;

public class ToShopDetailInfo {
    public String name;//店铺名称
    public String phone;//联系电话
    /**
     * isOpen uses 0 for online and 1 for offline, the reverse of a true/false reading.
     */
    public int isOpen;// 是否营业：０在线、1离线
    public String pictureUrl;// 店铺图片地址
    public float shippingFee;//配送费
    public String openTime;//营业时间
    public int isOnline;//是否上线
    public int invoiceSupport;//是否支持发票
    public int invoiceMinPrice;//开具发票的最小金额
    public String address;//地址
    public long longitude;//经度
    public long latitude;//维度
    public String tagName;//分类标签
    public String ePoiId;//门店id
    public String noticeInfo;//公告
    public int preBook;//是否支持预约单
    public int timeSelect;//用户是否可选择送达时间
    public int preBookMinDays;//提前预订，最早可支持的时间
    public int preBookMaxDays;//提前预定，最晚可支持的时间
    public String invoiceDescription;//发票描述
}
