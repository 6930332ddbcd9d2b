package com.obderen.activity;

import com.obderen.R;
import com.obderen.bean.product.ProductList;

import rx.Observable;

/**
 * 库存预警: the products whose stock the server finds low (ProductModel.listProductswarn), which
 * can be restocked here as in StockingActivity; a restocked product leaves the list.
 */
public class StockingWarnActivity extends StockingActivity {

    @Override
    protected int getTitleRes() {
        return R.string.product_stock_warning;
    }

    @Override
    protected Observable<ProductList> listProducts(int page) {
        return mModel.listProductswarn(page, PAGE_SIZE, 0, "");
    }
}
