/*
 * One page of products: the list plus a total count.
 */
package com.obderen.bean.product;

import java.util.List;

public class ProductList {
    public int total;
    public List<ProductInfo> list;
}
