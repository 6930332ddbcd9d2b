package com.obderen.api;

import android.support.annotation.NonNull;

import com.obderen.bean.mobileinterface.BillDailyAnalysis;
import com.obderen.bean.mobileinterface.CommodityAnalysis;
import com.obderen.bean.mobileinterface.ValuesBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 智能分析接口. The period of each report: day 0 today, -1 yesterday, 7 this week (from Monday),
 * 30 this month, -2 from startDate to endDate ("yyyy-M-d 00:00:00"), both days whole.
 */
public interface IAnalysisApi {

    // 经营日报
    @GET("api/Analysis/GetBillDailyStatistic")
    Observable<HTTPResult<BillDailyAnalysis>> getBillDailyStatistic(@Query("key") @NonNull String key,
                                                                    @Query("day") int day,
                                                                    @Query("startDate") String startDate,
                                                                    @Query("endDate") String endDate);

    // 商品分析：热销商品与分类占比
    @GET("api/Analysis/GetCommodityAnalysis")
    Observable<HTTPResult<CommodityAnalysis>> getCommodityAnalysis(@Query("key") @NonNull String key,
                                                                   @Query("day") int day,
                                                                   @Query("startDate") String startDate,
                                                                   @Query("endDate") String endDate);

    // 销售分析：销售额、成本、毛利与客户排行
    @GET("api/Analysis/GetSalesAnalysis")
    Observable<HTTPResult<ValuesBean>> getSalesAnalysis(@Query("key") @NonNull String key,
                                                        @Query("day") int day,
                                                        @Query("startDate") String startDate,
                                                        @Query("endDate") String endDate);
}
