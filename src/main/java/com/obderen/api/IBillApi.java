package com.obderen.api;

import android.support.annotation.NonNull;

import com.obderen.bean.trade.GuadanInfos;
import com.obderen.bean.trade.GuadanList;
import com.obderen.bean.trade.ResultGuadanSubmit;
import com.obderen.bean.trade.ResultOrderSubmit;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 开单接口: sales (结算), held orders (挂单) and stock intake (进货). key is the access token. A held
 * order is named by its number wt_nober (the orderId parameters below).
 */
public interface IBillApi {

    // 结算：记录销售，扣库存、储值余额、计次卡次数，返回本次积分 order_integral
    @POST("api/Order/SubmitOrder")
    Observable<HTTPResult<ResultOrderSubmit>> submitOrder(@Body ResultOrderSubmit order,
                                                          @Query("key") @NonNull String key);

    // 扫码支付结算：先向顾客付款码 authcode 收款，收到后同上
    @POST("api/Order/ScanPaySubmitOrder")
    Observable<HTTPResult<ResultOrderSubmit>> scanBarSubmitOrder(@Body ResultOrderSubmit order,
                                                                 @Query("key") @NonNull String key);

    // 挂单：sv_without_list_id 为 0 时新建，否则替换该挂单的商品
    @POST("api/Order/SubmitGuadan")
    Observable<HTTPResult> submitGuadan(@Query("key") @NonNull String key,
                                        @Body ResultGuadanSubmit guadan);

    // 进货：stockingprlist 中每个商品的库存改为 sv_p_new_storage
    @POST("api/Product/SubmitStocking")
    Observable<HTTPResult> submitStocking(@Query("key") @NonNull String key,
                                          @Body ResultGuadanSubmit stocking);

    // 挂单列表，新的在前
    @GET("api/Order/GetGuadanList")
    Observable<HTTPResult<List<GuadanList>>> listGuadans(@Query("key") @NonNull String key);

    // 挂单明细
    @GET("api/Order/GetGuadanDetail")
    Observable<HTTPResult<List<GuadanInfos>>> getGuadanDetail(@Query("key") @NonNull String key,
                                                              @Query("orderId") @NonNull String orderId);

    // 删除挂单
    @POST("api/Order/DeleteGuadan")
    Observable<HTTPResult<Boolean>> deleteGuadan(@Query("key") @NonNull String key,
                                                 @Query("orderId") @NonNull String orderId);
}
