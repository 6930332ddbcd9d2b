/*
 * Holds one expense entry together with its category fields as public fields. It implements
 * Serializable so it can go through Java serialization, and the explicit no-argument constructor
 * leaves every field at its default.
 */
package com.obderen.bean.payment;

import java.io.Serializable;

/**
 * 支持：支出列表
 */
public class PaymentCategories implements Serializable{

    public int ecategoryid;
    public String e_expendituredate;
    public String e_expenditure_node;
    public String e_expenditure_operation;
    public int e_expenditureid;
    public float e_expenditure_money;
    public String e_expenditurename;
    public String ecategoryname;
    public String user_id;
    public boolean isdelete;
    public int ecategorylive;
    public int e_expenditureclass;
    public int superiorecategoryid;
    public int ecategorypaixu;
    public boolean publicclass;
    public PaymentCategories(){

    }


}
