package com.obderen.api;

import android.support.annotation.NonNull;

import com.obderen.bean.takeout.DispatchCostInfo;
import com.obderen.bean.takeout.OrderDetailInfo;
import com.obderen.bean.takeout.OrderInfo;
import com.obderen.bean.takeout.OrderRecordInfo;
import com.obderen.bean.takeout.TakeOutCountCustomerInfo;
import com.obderen.bean.takeout.TakeOutFoodSalesInfo;
import com.obderen.bean.takeout.TakeOutPlatformMoneyInfo;
import com.obderen.bean.takeout.TakeOutShopInfo;
import com.obderen.bean.takeout.ToBDshopDetailInfo;
import com.obderen.bean.takeout.ToELMshopDetailInfo;
import com.obderen.bean.takeout.ToShopDetailInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 外卖接口
 */
public interface TakeOutApi {

    // 查询外卖列表
    @GET("api/TakeOutFood/GetTakeOutPageList")
    Observable<HTTPResult<List<OrderInfo>>> getTakeOutPageList(@Query("key") @NonNull String searchKeyKey,
                                                               @Query("pageIndex") @NonNull int pageIndex,
                                                               @Query("pageSize") @NonNull int pageSize,
                                                               @Query("queryDayType") @NonNull int queryDayType,
                                                               @Query("TakeOutFoodType") @NonNull int takeOutFoodType,
                                                               @Query("APIOrderStatus") @NonNull int apiOrderStatus);

    // 查询外卖列表,给小票打印用
    @GET("api/TakeOutFood/GetTakeOutFoodOrderListPrint")
    Observable<HTTPResult<List<OrderInfo>>> getTakeOutFoodOrderListPrint(
            @Query("key") @NonNull String searchKeyKey);

    // 查询外卖列表，构造分段取数据(订制)
    @GET("api/TakeOutFood/GetTakeOutFoodInteligentList")
    Observable<HTTPResult<OrderRecordInfo>> GetTakeOutFoodInteligentList(@Query("key") @NonNull String searchKeyKey,
                                                                         @Query("pageSize") @NonNull int pageSize);

    // 获取外卖商品销量Top10排
    @GET("api/TakeOutFood/GetCountProductTop10")
    Observable<HTTPResult<TakeOutFoodSalesInfo>> GetCountProductTop10(@Query("key") @NonNull String searchKeyKey,
                                                                      @Query("pageSize") @NonNull int pageSize);

    // 获取外卖顾客消费排行榜
    @GET("api/TakeOutFood/GetTakeOutCountByCustomer")
    Observable<HTTPResult<List<TakeOutCountCustomerInfo>>> getTakeOutCountByCustomer(@Query("key") @NonNull String searchKeyKey,
                                                                                     @Query("pageIndex") @NonNull int pageIndex,
                                                                                     @Query("pageSize") @NonNull int pageSize,
                                                                                     @Query("queryDayType") @NonNull int queryDayType,
                                                                                     @Query("TakeOutFoodType") @NonNull int takeOutFoodType,
                                                                                     @Query("APIOrderStatus") @NonNull int apiOrderStatus);

    // 获取外卖平台金额统计
    @GET("api/TakeOutFood/GetTakeOutCountByPlatform")
    Observable<HTTPResult<List<TakeOutPlatformMoneyInfo>>> getTakeOutCountByPlatform(@Query("key") @NonNull String searchKeyKey,
                                                                                                      @Query("pageIndex") @NonNull int pageIndex,
                                                                                                      @Query("pageSize") @NonNull int pageSize,
                                                                                                      @Query("queryDayType") @NonNull int queryDayType,
                                                                                                      @Query("TakeOutFoodType") @NonNull int takeOutFoodType,
                                                                                                      @Query("APIOrderStatus") @NonNull int apiOrderStatus);

    // 获取店铺列表
    @GET("api/TakeOutFood/GetBindShopList")
    Observable<HTTPResult<List<TakeOutShopInfo>>> getTakeOutPlatformList(@Query("key") @NonNull String searchKeyKey);

    // 查询是否自动接单
    @GET("api/TakeOutFood/GetUserModuleConfigToAutoOrder")
    Observable<HTTPResult> getUserModuleConfigToAutoOrder(@Query("key") @NonNull String searchKeyKey);

    // 是否开启小票打印
    @POST("api/TakeOutFood/SaveAutoOrderPrintConfig")
    Observable<HTTPResult> saveAutoOrderPrintConfig(@Query("key") @NonNull String searchKeyKey, @Query("isAutoOrderPrint") boolean isAutoOrderPrint);

    // 绑定外卖
    @POST("api/TakeOutFood/BindShop")
    Observable<HTTPResult<String>> BindShop(@Query("dataType") @NonNull int dataType,
                                            @Query("eleMeShopId") @NonNull String eleMeShopId,
                                            @Query("key") @NonNull String searchKeyKey);

    // 解绑外卖
    @POST("api/TakeOutFood/UnBindShop")
    Observable<HTTPResult<String>> UnBindShop(@Query("key") @NonNull String searchKeyKey,
                                              @Query("dataType") @NonNull int dataType);

    // 获取饿了么店铺信息
    @GET("api/TakeOutFood/GetTakeOutFoodShopInfo")
    Observable<HTTPResult<ToELMshopDetailInfo>> getELMshopDetail(@Query("key") @NonNull String searchKeyKey,
                                                                 @Query("shopIds") @NonNull String searchKeyShopids,
                                                                 @Query("dataType") @NonNull int searchKeyDatatype);


    // 获取BD店铺信息
    @GET("api/TakeOutFood/GetTakeOutFoodShopInfo")
    Observable<HTTPResult<List<ToBDshopDetailInfo>>> getBDshopDetail(@Query("key") @NonNull String searchKeyKey,
                                                               @Query("shopIds") @NonNull String searchKeyShopids,
                                                               @Query("dataType") @NonNull int searchKeyDatatype);

    // 获取外卖店铺信息
    @GET("api/TakeOutFood/GetTakeOutFoodShopInfo")
    Observable<HTTPResult<List<ToShopDetailInfo>>> getTOshopDetail(@Query("key") @NonNull String searchKeyKey,
                                                                   @Query("shopIds") @NonNull String searchKeyShopids,
                                                                   @Query("dataType") @NonNull int searchKeyDatatype);

    // 查询订单详情
    @GET("api/TakeOutFood/GetQueryOrderInfoById")
    Observable<HTTPResult<OrderDetailInfo>> getQueryOrderInfoById(@Query("key") @NonNull String searchKeyKey,
                                                                  @Query("dataType") @NonNull int searchKeyDatatype,
                                                                  @Query("orderId") @NonNull long searchKeyOrderId);
    // 配送接单
    @POST("api/TakeOutFood/DispatchShipByOrderId")
    Observable<HTTPResult> dispatchShipByOrderId(@Query("key") @NonNull String searchKeyKey,
                                                 @Query("orderId") @NonNull long searchKeyOrderId);

    // 发起呼叫配送
    @POST("api/TakeOutFood/EleMeCallDelivery")
    Observable<HTTPResult> eleMeCallDelivery(@Query("key") @NonNull String searchKeyKey,
                                                 @Query("orderId") @NonNull long searchKeyOrderId,
                                             @Query("fee") @NonNull int searchKeyFee);


    // 取消配送
    @POST("api/TakeOutFood/EleMeCancelDelivery")
    Observable<HTTPResult> EleMeCancelDelivery(@Query("key") @NonNull String searchKeyKey,
                                             @Query("orderId") @NonNull long searchKeyOrderId);

    // 确认接单
    @POST("api/TakeOutFood/ConfirmOrderByOrderId")
    Observable<HTTPResult> confirmOrderByOrderId(@Query("key") @NonNull String searchKeyKey,
                                                 @Query("dataType") @NonNull int searchKeyDatatype,
                                                 @Query("orderId") @NonNull long searchKeyOrderId);

    // 确认配送物流单
    @POST("api/TakeOutFood/ConfirmZbDispatchByOrderId")
    Observable<HTTPResult> confirmZbDispatchByOrderId(@Query("key") @NonNull String searchKeyKey,
                                                      @Query("orderId") @NonNull long searchKeyOrderId);

    // 查询订单配送费用
    @GET("api/TakeOutFood/GetQueryZbShippingFeeByOrderIds")
    Observable<HTTPResult<List<DispatchCostInfo>>> getQueryZbShippingFeeByOrderIds(@Query("key") @NonNull String searchKeyKey,
                                                              @Query("orderId") @NonNull long searchKeyOrderIds);

    // 取消单个外卖订单配送
    @POST("api/TakeOutFood/CancelDispatchByOrderId")
    Observable<HTTPResult> cancelDispatchByOrderId(@Query("key") @NonNull String searchKeyKey,
                                                 @Query("orderId") @NonNull long searchKeyOrderId);

    // 配送员取货通知
    @POST("api/TakeOutFood/DeliveredOrderByOrderId")
    Observable<HTTPResult> deliveredOrderByOrderId(@Query("key") @NonNull String searchKeyKey,
                                                 @Query("orderId") @NonNull long searchKeyOrderId,
                                                 @Query("dataType") @NonNull int searchKeyDatatype);

    // 配送员配送通知
    @POST("api/TakeOutFood/DeliveringOrderByOrderId")
    Observable<HTTPResult> deliveringOrderByOrderId(@Query("key") @NonNull String searchKeyKey,
                                                 @Query("orderId") @NonNull long searchKeyOrderId,
                                                 @Query("courierName") @NonNull String searchKeyCourierName,
                                                 @Query("courierPhone") @NonNull String searchKeyCourierPhone);


    // 创建配送物流单
    @POST("api/TakeOutFood/PrepareZbDispatchByOrderId")
    Observable<HTTPResult> prepareZbDispatchByOrderId(@Query("key") @NonNull String searchKeyKey,
                                                 @Query("orderId") @NonNull long searchKeyOrderId,
                                                    @Query("shippingFee") @NonNull float searchKeyShippingFee,
                                                    @Query("tipAmount") @NonNull float searchKeyTipAmount);

    // 取消订单API
    @POST("api/TakeOutFood/CancelOrderByOrderId")
    Observable<HTTPResult> cancelOrderByOrderId(@Query("key") @NonNull String searchKeyKey,
                                                 @Query("dataType") @NonNull int searchKeyDatatype,
                                                 @Query("orderId") @NonNull long searchKeyOrderId,
                                                 @Query("reasonCode") @NonNull String searchKeyReasonCode,
                                                @Query("remark") @NonNull String searchKeyRemark);

    // 同意退单
    @POST("api/TakeOutFood/AgreeRefundByOrderId")
    Observable<HTTPResult> agreeRefundByOrderId(@Query("key") @NonNull String searchKeyKey,
                                                @Query("dataType") @NonNull int searchKeyDatatype,
                                                @Query("orderId") @NonNull long searchKeyOrderId,
                                                @Query("reason") @NonNull String searchKeyReason);

    // 拒绝退单
    @POST("api/TakeOutFood/RejectRefundByOrderId")
    Observable<HTTPResult> rejectRefundByOrderId(@Query("key") @NonNull String searchKeyKey,
                                                @Query("dataType") @NonNull int searchKeyDatatype,
                                                @Query("orderId") @NonNull long searchKeyOrderId,
                                                 @Query("reason") @NonNull String searchKeyReason);

    // 更新配送物流单的小费金额
    @POST("api/TakeOutFood/UpdateZbDispatchTipByOrderId")
    Observable<HTTPResult> updateZbDispatchTipByOrderId(@Query("key") @NonNull String searchKeyKey,
                                               @Query("orderId") @NonNull long searchKeyOrderId,
                                                        @Query("tipAmount") @NonNull float searchKeyTipAmount);

}
