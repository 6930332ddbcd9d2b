/*
 * Holds one expense record and is also a raw Comparator that orders records by e_expenditure_money
 * from largest to smallest. compare casts both arguments to PaymentInfos, so it only works on
 * collections of this type.
 */
package com.obderen.bean.payment;

import java.io.Serializable;
import java.util.Comparator;

public class PaymentInfos implements Comparator,Serializable {

    public String e_expendituredate;
    public int e_expenditureclass;
    public String e_expenditurename;
    public String e_expenditure_node;
    public String e_expenditure_operation;
    public String e_expenditureclassname;
    public float e_expenditure_money;
    public String user_id;
    public int e_expenditureid;
    public int parentid;
    public String parentname;

    @Override
    public int compare(Object o1, Object t1) {
        // The second argument's amount is compared against the first's: for 3.5 and 8.0 it returns
        // 1, so the 3.5 record sorts later.
        Float fa = new Float(((PaymentInfos)t1).e_expenditure_money);
        Float fb = new Float(((PaymentInfos)o1).e_expenditure_money);
        return fa.compareTo(fb);
    }
}
