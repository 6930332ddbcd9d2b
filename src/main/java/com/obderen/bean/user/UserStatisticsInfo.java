/*
 * Holds member statistics: birthday counts, the average order value, totals, top users and
 * consumption frequency buckets.
 */
package com.obderen.bean.user;

import java.util.List;

public class UserStatisticsInfo {
    public int mbircount;          //本月生日客户
    public String averageUser;    //客单信息统计中文
    public float average;           //客单价
    public int usercount;
    public int ordercount;
    public int receivable_count;
    public List<User> topUser;
    public int bircount;           //今天生日客户
    public int[] frequency;        //消费1至2次、3至4次、5至6次、7至8次、9次以上的会员数
}
