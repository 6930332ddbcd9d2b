package com.obderen.api;

import android.support.annotation.NonNull;

import com.obderen.bean.payment.PaymentCategories;
import com.obderen.bean.payment.PaymentInfos;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 支出接口: the shop's expenditures and their categories. Dates are days written "yyyy-M-d";
 * the end day counts whole.
 */
public interface IPaymentApi {

    // 支出列表，最新的在前；pageSize 0 为全部
    @GET("api/Expenditure/GetExpenditureList")
    Observable<HTTPResult<List<PaymentInfos>>> getPaymentInfos(@Query("key") @NonNull String key,
                                                               @Query("startDate") String startDate,
                                                               @Query("endDate") String endDate,
                                                               @Query("pageIndex") int pageIndex,
                                                               @Query("pageSize") int pageSize);

    // 支出类别
    @GET("api/Expenditure/GetExpenditureCategories")
    Observable<HTTPResult<List<PaymentCategories>>> getPaymentCategories(@Query("key") @NonNull String key);

    // 记一笔支出
    @POST("api/Expenditure/AddExpenditure")
    Observable<HTTPResult<PaymentInfos>> addPaymentInfos(@Query("key") @NonNull String key,
                                                         @Body @NonNull PaymentInfos paymentInfos);

    // 修改支出
    @POST("api/Expenditure/ModifyExpenditure")
    Observable<HTTPResult<PaymentInfos>> modifyPaymentInfos(@Query("key") @NonNull String key,
                                                            @Body @NonNull PaymentInfos paymentInfos);

    // 删除支出
    @POST("api/Expenditure/DeleteExpenditure")
    Observable<HTTPResult<String>> delPaymentInfos(@Query("key") @NonNull String key,
                                                   @Query("id") int expenditureId);
}
