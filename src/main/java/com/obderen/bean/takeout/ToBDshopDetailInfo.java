/*
 * Holds a bound shop's binding time, remark id, source type and name.
 */
package com.obderen.bean.takeout;

public class ToBDshopDetailInfo {
    public String sv_creation_date;//店铺绑定时间
    public String sv_remark;//到餐店铺id
    public int sv_config_data_type;//店铺来源
    public String sv_meituan_shop_name;//店铺名称
}
