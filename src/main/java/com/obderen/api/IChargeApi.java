package com.obderen.api;

import android.support.annotation.NonNull;

import com.obderen.bean.recharge.SaleRecord;
import com.obderen.bean.recharge.SaleRecord2;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 销售记录接口: the kept sales by period, their totals, the sales filter and returns. key is the
 * access token. A period is day (1 今日, -1 昨日, 2 本周) or, without day, startDate to endDate
 * ("yyyy-M-d HH:mm:ss", both ends included).
 */
public interface IChargeApi {

    // 销售单列表，新的在前
    @GET("api/Order/GetSaleRecordList")
    Observable<HTTPResult<List<SaleRecord>>> listSaleRecords(@Query("key") @NonNull String key,
                                                             @Query("day") Integer day,
                                                             @Query("startDate") String startDate,
                                                             @Query("endDate") String endDate);

    // 销售汇总 [笔数（未全部退货的单）, 总笔数, 总金额（扣除退款）]，参数同上
    @GET("api/Order/GetSaleRecordTotal")
    Observable<HTTPResult<List<Float>>> getSaleTotals(@Query("key") @NonNull String key,
                                                      @Query("day") Integer day,
                                                      @Query("startDate") String startDate,
                                                      @Query("endDate") String endDate);

    // 筛选销售单：paystyle 0 全部 1 现金 2 微信 3 支付宝 4 储值卡；consumtype 0 全部 1 会员 2 散客；pageIndex/pageSize
    @GET("api/Order/GetSaleListByFilters")
    Observable<HTTPResult<SaleRecord2>> getSalesListByFilters(@Query("key") @NonNull String key,
                                                              @QueryMap Map<String, Object> filters);

    // 退货：order_running_id 的整单，或带 product_id 时该行商品 return_num 件；return_reason 必填。
    // 退还库存，储值卡支付的退回储值余额；返回退货后的销售单
    @POST("api/Order/ReturnOrder")
    Observable<HTTPResult<SaleRecord>> returnOrder(@Query("key") @NonNull String key,
                                                   @Body Map<String, Object> returned);
}
