package com.obderen.mvp.model;

import android.support.annotation.NonNull;

import com.obderen.bean.product.FirstCategory;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.product.ProductInfoImage;
import com.obderen.bean.product.ProductList;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface ProductModel {
    /**
     * 搜索产品分页
     *
     * @param pageNo         页码
     * @param pageSize       每页条数
     * @param categoryId     一级分类ID，0 为全部
     * @param productKeyword 关键字--商品名称/商品条形码
     * @return 商品列表，total 为总页数
     */
    Observable<ProductList> listProducts(int pageNo, int pageSize, int categoryId, String productKeyword);

    /**
     * 搜索产品分页
     *
     * @param pageNo         页码
     * @param pageSize       每页条数
     * @param categoryId     一级分类ID，0 为全部
     * @param productKeyword 关键字--商品名称/商品条形码
     * @return 库存预警商品列表，total 为总页数
     */
    Observable<ProductList> listProductswarn(int pageNo, int pageSize, int categoryId, String productKeyword);

    /**
     * 添加商品
     *
     * @param product 商品信息
     * @return true if success
     */
    Observable<Boolean> addProduct(@NonNull ProductInfo product, List<ProductInfoImage> list);

    /**
     * 获取商品信息
     *
     * @param productId 商品ID
     * @return 商品信息
     */
    Observable<ProductInfo> getProduct(@NonNull String productId);

    /**
     * 修改商品
     *
     * @param product 商品信息
     * @return true if success
     */
    Observable<Boolean> modifyProduct(@NonNull ProductInfo product, List<ProductInfoImage> list);

    /**
     * 获取指定一级分类下的二级分类
     *
     * @param categoryId 一级分类ID（productcategory_id）
     * @return 二级分类列表
     */
    Observable<List<FirstCategory>> getCategoryById(int categoryId);

    /**
     * 获取一级分类
     *
     * @return 分类列表
     */
    Observable<List<FirstCategory>> getFirstCategory();


    /**
     * 保存分类
     *
     * @param map 分类参数
     * @return true if success
     */
    Observable<Boolean> saveCategory(@NonNull Map<String, Object> map);

    /**
     * 删除分类
     *
     * @param map 分类参数
     * @return true if success
     */
    Observable<Boolean> deleteCategory(@NonNull Map<String, Object> map);
}
