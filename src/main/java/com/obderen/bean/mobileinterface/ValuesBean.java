/*
 * Holds one page of sales results: the row list proList, a list of strings, paging numbers and
 * overall totals. ProListBean is one row and is its own Comparator. It orders rows by
 * order_receivable from largest to smallest and puts rows with a null amount last. Paging is
 * described only by page, pageSize and totalPage, which are plain ints set by whoever fills the
 * object.
 */
package com.obderen.bean.mobileinterface;

import java.util.Comparator;
import java.util.List;

public class ValuesBean {
    /**
     * List<ProListBean>
     */
    public List<ProListBean> proList;
    /**
     * Stays null until assigned; nothing here creates it.
     */
    public List<String> salesTop3;
    public int page;
    public double order_receivable;
    public int orderciunt;
    public double sv_p_originalprice;
    public double maolili;
    public int pageSize;
    public int totalPage;

    /**
     * compare uses only its two arguments, so any row, even a freshly made empty one, can serve as
     * the comparator for a sort of proList.
     */
    public static class ProListBean implements Comparator<ProListBean>{

        public String sv_mr_name;
        public String sv_mr_cardno;
        public String order_datetime;
        public Object consumeusername;
        public Object consumeuserid;
        public boolean sv_isdelete;
        public Object memberuserName;
        public Object user_id;
        /**
         * Boxed so that a row can lack an amount; such rows sort after every row that has one.
         */
        public Double order_receivable;
        public double sv_p_originalprice;
        public double maolili2;
        public double maolili;
        public double maolili3;
        public int orderciunt;
        public int count;

        // 按 order_receivable 从大到小排序
        @Override
        public int compare(ProListBean o1, ProListBean o2) {
            // A null amount sorts after every amount, and two null amounts compare as equal.
            if (o1.order_receivable == null) {
                return o2.order_receivable == null ? 0 : 1;
            }
            if (o2.order_receivable == null) {
                return -1;
            }
            // For amounts 2.0 and 7.5, compare(2.0-row, 7.5-row) returns 1, so the 2.0 row goes
            // after the 7.5 row.
            return o2.order_receivable.compareTo(o1.order_receivable);
        }
    }
}
