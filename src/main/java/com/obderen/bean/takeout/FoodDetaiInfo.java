/*
 * Holds one food line of an order: its name, a float price, and a quantity kept as text.
 */
package com.obderen.bean.takeout;

public class FoodDetaiInfo {
    /**
     * 美团食品名称
     */
    public String food_name;

    /**
     * 美团售卖价格
     */
    public float price;

    /**
     * 美团食品数量
     */
    public String quantity;
}
