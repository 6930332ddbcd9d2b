package com.obderen.mvp.Impl;

import com.obderen.api.ApiException;
import com.obderen.api.ApiManager;
import com.obderen.api.ApiManager.Request;
import com.obderen.api.HTTPResult;
import com.obderen.api.IAnalysisApi;
import com.obderen.api.IUserApi;
import com.obderen.bean.mobileinterface.BillDailyAnalysis;
import com.obderen.bean.mobileinterface.CommodityAnalysis;
import com.obderen.bean.mobileinterface.ValuesBean;
import com.obderen.bean.user.UserStatisticsInfo;

import rx.Observable;

/**
 * Model of the report screens (经营日报, 商品分析, 销售分析, 客户统计). Every call takes the cached
 * login, sends its access token as key and leaves through ApiManager.threadHandle; a refused
 * reply, or one without data, reaches onError as an ApiException. For the day codes see
 * IAnalysisApi.
 */
public class IntelligentAnalysisImp {

    protected final IAnalysisApi api;
    protected final IUserApi userApi;

    {
        api = ApiManager.sharedInstance().createService(IAnalysisApi.class);
        userApi = ApiManager.sharedInstance().createService(IUserApi.class);
    }



    /** 经营日报. day 0, -1, 7, or -2 for startDate to endDate ("yyyy-M-d 00:00:00"). */
    public Observable<BillDailyAnalysis> getBillDailyStatistic(final int day, final String startDate, final String endDate) {
        return ApiManager.sharedInstance().data(new Request<BillDailyAnalysis>() {
            @Override
            public Observable<HTTPResult<BillDailyAnalysis>> send(String token) {
                return api.getBillDailyStatistic(token, day, startDate, endDate);
            }
        });
    }

    /** 商品分析. day 0, -1, 30, or -2 for startDate to endDate. */
    public Observable<CommodityAnalysis> getCommodityAnalysis(final int day, final String startDate, final String endDate) {
        return ApiManager.sharedInstance().data(new Request<CommodityAnalysis>() {
            @Override
            public Observable<HTTPResult<CommodityAnalysis>> send(String token) {
                return api.getCommodityAnalysis(token, day, startDate, endDate);
            }
        });
    }

    /** 销售分析. day 0, -1, 7, or -2 for startDate to endDate. */
    public Observable<ValuesBean> getSalesAnalysis(final int day, final String startDate, final String endDate) {
        return ApiManager.sharedInstance().data(new Request<ValuesBean>() {
            @Override
            public Observable<HTTPResult<ValuesBean>> send(String token) {
                return api.getSalesAnalysis(token, day, startDate, endDate);
            }
        });
    }

    /** 客户统计: the members and how often they bought. */
    public Observable<UserStatisticsInfo> countUsers() {
        return ApiManager.sharedInstance().data(new Request<UserStatisticsInfo>() {
            @Override
            public Observable<HTTPResult<UserStatisticsInfo>> send(String token) {
                return userApi.countUsers(token);
            }
        });
    }
}
