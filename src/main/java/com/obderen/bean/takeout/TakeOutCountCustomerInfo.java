/*
 * Holds two integer counts, num and buyCount, as in the example below.
 */
package com.obderen.bean.takeout;

public class TakeOutCountCustomerInfo {

    /**
     * num : 13
     * buyCount : 2
     */

    public int num;
    public int buyCount;

}
