/*
 * Groups per-period sales totals with a product ranking, mirroring the JSON example below. Each
 * saleCount entry maps to a TakeOutSalesInfo and each countProductList entry maps to a
 * FoodRankInfo.
 */
package com.obderen.bean.takeout;

import java.util.List;

public class TakeOutFoodSalesInfo {


    /**
     * saleCount : [{"countNum":10057,"totalMoney":4809575.200000036,"dataType":"累计","avgMoney":478.25466100834821},{"countNum":138,"totalMoney":27109.399999999998,"dataType":"本月","avgMoney":196.37246376811593},{"countNum":16,"totalMoney":3400.800000000002,"dataType":"本周","avgMoney":212.55000000000013},{"countNum":6,"totalMoney":100.2,"dataType":"本日","avgMoney":16.7}]
     * countProductList : [{"producttotal":1675,"product_name":"米饭"},{"producttotal":670,"product_name":"窝蛋牛肉保温杯便当"}]
     */

    public List<TakeOutSalesInfo> saleCount;
    public List<FoodRankInfo> countProductList;

}
