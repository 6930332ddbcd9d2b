/*
 * Holds a platform's id and name with an integer count num.
 */
package com.obderen.bean.takeout;

public class TakeOutPlatformMoneyInfo {
    public int platformId;
    public String platformName;
    public int num;
}
