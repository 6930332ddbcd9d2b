package com.obderen.bean.mobileinterface;

import java.util.List;

/**
 * 功能：商品分析. What a period sold: the totals, the products best seller first, and the
 * product categories with what each sold.
 */
public class CommodityAnalysis {
    public int product_num;          // 售出件数
    public float product_total;      // 销售额
    public List<Item> products;      // 热销商品，销量从高到低
    public List<Item> categories;    // 分类，销售额从高到低

    /** One product or category: its name, the pieces sold and their amount. */
    public static class Item {
        public String name;
        public int num;
        public float total;
    }
}
