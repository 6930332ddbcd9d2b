package com.obderen.bean.user;

/**
 * One charge of a member's count card (计次卡充次记录): what was charged, how many uses, the money
 * paid and how, and when.
 */
public class MeterRecord {
    public String member_id;
    public int userecord_id;
    public String sv_p_name;
    public int sv_mcc_count;
    public float sv_mcc_money;
    public String sv_payment_method;
    public String validity_date;
    public String sv_creation_date;
}
