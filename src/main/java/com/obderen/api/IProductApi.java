package com.obderen.api;

import android.support.annotation.NonNull;

import com.obderen.bean.product.FirstCategory;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.product.ProductList;
import com.obderen.bean.recharge.SaleRecord;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 商品接口: products, their categories and a product's sales. Lists are paged: pageIndex starts
 * at 1, and ProductList.total is the number of pages.
 */
public interface IProductApi {

    // 商品列表：分类 categoryId（0 为全部）、关键字 keyword（商品名称或条码）
    @GET("api/Product/GetProductList")
    Observable<HTTPResult<ProductList>> getProductList(@Query("key") @NonNull String key,
                                                       @Query("pageIndex") int pageIndex,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("categoryId") int categoryId,
                                                       @Query("keyword") String keyword);

    // 库存预警商品列表，参数同上
    @GET("api/Product/GetStockWarningList")
    Observable<HTTPResult<ProductList>> getStockWarningList(@Query("key") @NonNull String key,
                                                            @Query("pageIndex") int pageIndex,
                                                            @Query("pageSize") int pageSize,
                                                            @Query("categoryId") int categoryId,
                                                            @Query("keyword") String keyword);

    // 商品详情
    @GET("api/Product/GetProductById")
    Observable<HTTPResult<ProductInfo>> getProduct(@Query("key") @NonNull String key,
                                                   @Query("productId") @NonNull String productId);

    // 新增商品，返回保存后的商品
    @POST("api/Product/AddProduct")
    Observable<HTTPResult<ProductInfo>> addProduct(@Query("key") @NonNull String key,
                                                   @Body ProductInfo product);

    // 修改商品（按 product_id），返回保存后的商品
    @POST("api/Product/ModifyProduct")
    Observable<HTTPResult<ProductInfo>> modifyProduct(@Query("key") @NonNull String key,
                                                      @Body ProductInfo product);

    // 商品的销售记录：卖出过该商品的销售单，新的在前
    @GET("api/Product/GetProductSaleRecord")
    Observable<HTTPResult<List<SaleRecord>>> getProductSaleRecord(@Query("key") @NonNull String key,
                                                                  @Query("productId") @NonNull String productId);

    // 一级分类，每个带其二级分类 subcategory
    @GET("api/Product/GetFirstCategory")
    Observable<HTTPResult<List<FirstCategory>>> getFirstCategory(@Query("key") @NonNull String key);

    // 一级分类 categoryId 下的二级分类
    @GET("api/Product/GetSubcategory")
    Observable<HTTPResult<List<FirstCategory>>> getSubcategory(@Query("key") @NonNull String key,
                                                               @Query("categoryId") int categoryId);

    // 保存分类：productcategory_id/sv_pc_name 为一级，productsubcategory_id/sv_psc_name/sv_psc_parentid 为二级；id 为 0 时新增
    @POST("api/Product/SaveCategory")
    Observable<HTTPResult<Object>> saveCategory(@Query("key") @NonNull String key,
                                                @Body Map<String, Object> category);

    // 删除分类：productcategory_id 或 productsubcategory_id
    @POST("api/Product/DeleteCategory")
    Observable<HTTPResult<Object>> deleteCategory(@Query("key") @NonNull String key,
                                                  @Body Map<String, Object> category);
}
