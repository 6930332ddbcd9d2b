/*
 * Carries an unsettled order's id and number with its product lines and stocking lines.
 */
package com.obderen.bean.trade;

import java.util.List;

public class ResultGuadanSubmit {
    public long sv_without_list_id;
    public String wt_nober;
    public List<SubmitOrder> prlist;
    public List<StockingOrder> stockingprlist;
}
