/*
 * A name with a count that starts at 0, and no methods.
 */
package com.obderen.bean.mobileinterface;

public class Live {
    public String name;
    public int count = 0;
}
