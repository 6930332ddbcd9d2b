package com.obderen.bean.recharge;

import java.util.List;

/**
 * A page of sales that a filter found.
 */
public class SaleRecord2 {
    public List<SaleRecord> list;
}
