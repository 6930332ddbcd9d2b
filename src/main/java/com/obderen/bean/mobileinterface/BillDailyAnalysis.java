/*
 * Holds a set of float totals and a list of Live entries as public fields, with no logic. The
 * totals start at 0 and the list is null until something assigns it.
 */
package com.obderen.bean.mobileinterface;

import java.util.List;

/**
 * 功能：账单统计
 *
 */
public class BillDailyAnalysis {
    /**
     * Each Live entry pairs a name with a count.
     */
    public List<Live> live;
    public float ymoney;
    public float qymoney;
    public float generalIncome;
    public float ase_expenditure_money;
    public float zmoney;
    public float xmoney;
    public float wmoney;
    public float qzmoney;
    public float qxmoney;
    public float qwxmoney;
    public float hy_receivable;
    public float zreceivable;
    public float xreceivable;
    public float wreceivable;
    public float yreceivable;
    public float userindividual;
    public float individual;
    public float deposit;
    public float jici;
    public float viptotal;
    public float xk_receivable;
    public float creceivable;

}
