/*
 * Holds a shop's user settings together with its lists of member groups, tags and levels. Flags
 * and counts use boxed Boolean and Integer types, so each can be null when a value is absent.
 * Unboxing a null one throws NullPointerException, so readers must check for null first.
 */
package com.obderen.bean.user;

import java.util.List;

public class UserFilter {

    public String sv_uc_callname;
    public Boolean sv_uc_autosavenew;
    public String sv_uc_dixian;                 //抹零
    public String sv_uc_serialnumberset;        //单据编号
    public Boolean sv_uc_storagealertis;        //库存报警
    public String sv_uc_storagealert;
    public String sv_uc_saleprediscount;        //零售默认折扣
    public String sv_uc_saletozeroset;          //清零
    public String sv_uc_unit;                   //单位
    public String sv_uc_pointtocashset;         //积分低于
    public Boolean sv_uc_alertwhensellzero;     //零值报警
    public Boolean sv_uc_isshowimg;             //显示商品图
    public List<String> sv_uc_callnameList;     //称呼
    public Boolean sv_uc_isenablepwd;           //支付二维码
    public String sv_smscontion;
    public String sv_uc_dayin;                  //自动打印
    public List<UserGroup> getMembergroup;                       //获取会员分组
    public Integer sv_uc_marketmessageno;       //微信会员营销号
    public List<UserTag> getSv_membertag;                         //获取会员标签
    /**
     * Member levels are carried as User objects.
     */
    public List<User> getUserLevel;
    public String user_id;
    public Integer sv_uc_sysmessageno;
}
