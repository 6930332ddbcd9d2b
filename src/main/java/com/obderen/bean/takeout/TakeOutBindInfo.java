/*
 * Carries a binding response: a success flag, message fields and the list of bound shops.
 */
package com.obderen.bean.takeout;

import java.util.List;

public class TakeOutBindInfo {

    public boolean succeed;
    public boolean succeeMsg;
    public String msgTime;
    public String errmsg;
    public List<TakeOutShopInfo> tvshopinfo;

}
