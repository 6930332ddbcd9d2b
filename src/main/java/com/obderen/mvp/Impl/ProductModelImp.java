package com.obderen.mvp.Impl;

import android.support.annotation.NonNull;

import com.obderen.api.ApiException;
import com.obderen.api.ApiManager;
import com.obderen.api.ApiManager.Request;
import com.obderen.api.HTTPResult;
import com.obderen.api.IProductApi;
import com.obderen.bean.product.FirstCategory;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.product.ProductInfoImage;
import com.obderen.bean.product.ProductList;
import com.obderen.bean.recharge.SaleRecord;
import com.obderen.mvp.model.ProductModel;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Model for the product screens: products, their stock warning list and their categories, on
 * IProductApi. Every call takes the cached login's access token; results arrive on the main
 * thread, and a refused reply ends in onError with the server's message.
 */
public class ProductModelImp implements ProductModel {

    private final IProductApi api = ApiManager.sharedInstance().createService(IProductApi.class);

    @Override
    public Observable<ProductList> listProducts(final int pageNo, final int pageSize, final int categoryId,
                                                final String productKeyword) {
        return ApiManager.sharedInstance().data(new Request<ProductList>() {
            @Override
            public Observable<HTTPResult<ProductList>> send(String key) {
                return api.getProductList(key, pageNo, pageSize, categoryId, productKeyword);
            }
        });
    }

    @Override
    public Observable<ProductList> listProductswarn(final int pageNo, final int pageSize, final int categoryId,
                                                    final String productKeyword) {
        return ApiManager.sharedInstance().data(new Request<ProductList>() {
            @Override
            public Observable<HTTPResult<ProductList>> send(String key) {
                return api.getStockWarningList(key, pageNo, pageSize, categoryId, productKeyword);
            }
        });
    }

    @Override
    public Observable<Boolean> addProduct(@NonNull final ProductInfo product, List<ProductInfoImage> list) {
        setImages(product, list);
        return succeeded(new Request<ProductInfo>() {
            @Override
            public Observable<HTTPResult<ProductInfo>> send(String key) {
                return api.addProduct(key, product);
            }
        });
    }

    @Override
    public Observable<ProductInfo> getProduct(@NonNull final String productId) {
        return ApiManager.sharedInstance().data(new Request<ProductInfo>() {
            @Override
            public Observable<HTTPResult<ProductInfo>> send(String key) {
                return api.getProduct(key, productId);
            }
        });
    }

    /**
     * The sales that sold the product productId, newest first (销售记录).
     */
    public Observable<List<SaleRecord>> listSaleRecords(@NonNull final String productId) {
        return ApiManager.sharedInstance().data(new Request<List<SaleRecord>>() {
            @Override
            public Observable<HTTPResult<List<SaleRecord>>> send(String key) {
                return api.getProductSaleRecord(key, productId);
            }
        });
    }

    /**
     * The product's pictures are set from list before it is sent, so the product that the editor
     * hands back shows the pictures that were saved.
     */
    @Override
    public Observable<Boolean> modifyProduct(@NonNull final ProductInfo product, List<ProductInfoImage> list) {
        setImages(product, list);
        return succeeded(new Request<ProductInfo>() {
            @Override
            public Observable<HTTPResult<ProductInfo>> send(String key) {
                return api.modifyProduct(key, product);
            }
        });
    }

    /**
     * The second-level categories of the first category categoryId (its productcategory_id), each as
     * a FirstCategory that carries both levels' ids and names.
     */
    @Override
    public Observable<List<FirstCategory>> getCategoryById(final int categoryId) {
        return ApiManager.sharedInstance().data(new Request<List<FirstCategory>>() {
            @Override
            public Observable<HTTPResult<List<FirstCategory>>> send(String key) {
                return api.getSubcategory(key, categoryId);
            }
        });
    }

    @Override
    public Observable<List<FirstCategory>> getFirstCategory() {
        return ApiManager.sharedInstance().data(new Request<List<FirstCategory>>() {
            @Override
            public Observable<HTTPResult<List<FirstCategory>>> send(String key) {
                return api.getFirstCategory(key);
            }
        });
    }

    @Override
    public Observable<Boolean> saveCategory(@NonNull final Map<String, Object> map) {
        return succeeded(new Request<Object>() {
            @Override
            public Observable<HTTPResult<Object>> send(String key) {
                return api.saveCategory(key, map);
            }
        });
    }

    @Override
    public Observable<Boolean> deleteCategory(@NonNull final Map<String, Object> map) {
        return succeeded(new Request<Object>() {
            @Override
            public Observable<HTTPResult<Object>> send(String key) {
                return api.deleteCategory(key, map);
            }
        });
    }

    /**
     * Writes the valid pictures of list (the editor's add button has no code) into sv_p_images2
     * as [{"code":..,"isdefault":..}] and takes the product's logo from it again. A null list
     * leaves the pictures as they are.
     */
    private static void setImages(ProductInfo product, List<ProductInfoImage> list) {
        if (list == null) {
            return;
        }
        JSONArray images = new JSONArray();
        for (ProductInfoImage image : list) {
            if (image != null && image.isValid()) {
                images.put(image.toJsonObject());
            }
        }
        product.sv_p_images2 = images.toString();
        product.clearProductLogo();
        product.parseDefaultProductLogo();
    }


    /** true when the server did what request asks, or onError with the server's message. */
    private <T> Observable<Boolean> succeeded(Request<T> request) {
        return ApiManager.sharedInstance().threadHandle(ApiManager.sharedInstance().send(request)
                .map(new Func1<HTTPResult<T>, Boolean>() {
                    @Override
                    public Boolean call(HTTPResult<T> result) {
                        if (result.isSuccess()) {
                            return true;
                        }
                        throw new ApiException(result);
                    }
                }));
    }
}
