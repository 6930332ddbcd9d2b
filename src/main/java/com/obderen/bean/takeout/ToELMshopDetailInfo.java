/*
 * Holds a shop's id, name, address text and serving time strings.
 */
package com.obderen.bean.takeout;

public class ToELMshopDetailInfo {

    public long id;
    public String name;
    public String addressText;
    public String[] servingTime;
}
