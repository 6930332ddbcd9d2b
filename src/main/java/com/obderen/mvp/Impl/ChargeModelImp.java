package com.obderen.mvp.Impl;

import com.obderen.api.ApiManager;
import com.obderen.api.ApiManager.Request;
import com.obderen.api.HTTPResult;
import com.obderen.api.IChargeApi;
import com.obderen.bean.recharge.SaleRecord;
import com.obderen.bean.recharge.SaleRecord2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Model for the sales records (销售记录): the kept sales of a period, their totals, the sales
 * filter and returns, on IChargeApi. Every call takes the cached login's access token; results
 * arrive on the main thread, and a refused reply ends in onError with the server's message.
 */
public class ChargeModelImp {

    private final IChargeApi api = ApiManager.sharedInstance().createService(IChargeApi.class);

    /**
     * The sales of day: 1 today, -1 yesterday, 2 this week. key is not sent (every caller passes
     * null): the request carries the cached login's token.
     */
    public Observable<List<SaleRecord>> listSaleRecords(final int day, String key) {
        return ApiManager.sharedInstance().data(new Request<List<SaleRecord>>() {
            @Override
            public Observable<HTTPResult<List<SaleRecord>>> send(String token) {
                return api.listSaleRecords(token, day, null, null);
            }
        });
    }

    /** The sales from startDateTime to endDateTime ("yyyy-M-d HH:mm:ss"), both included. */
    public Observable<List<SaleRecord>> listSaleRecords(final String startDateTime, final String endDateTime) {
        return ApiManager.sharedInstance().data(new Request<List<SaleRecord>>() {
            @Override
            public Observable<HTTPResult<List<SaleRecord>>> send(String token) {
                return api.listSaleRecords(token, null, startDateTime, endDateTime);
            }
        });
    }

    /** The totals of day (as in listSaleRecords): [笔数, 总笔数, 总金额]. */
    public Observable<List<Float>> getSaleTotals(final int day) {
        return ApiManager.sharedInstance().data(new Request<List<Float>>() {
            @Override
            public Observable<HTTPResult<List<Float>>> send(String token) {
                return api.getSaleTotals(token, day, null, null);
            }
        });
    }

    /** The totals of the sales from startDateTime to endDateTime, both included. */
    public Observable<List<Float>> getSaleTotals(final String startDateTime, final String endDateTime) {
        return ApiManager.sharedInstance().data(new Request<List<Float>>() {
            @Override
            public Observable<HTTPResult<List<Float>>> send(String token) {
                return api.getSaleTotals(token, null, startDateTime, endDateTime);
            }
        });
    }

    /** A page of the sales that match the filters of ApiParamsManager.getSalesListByFilters. */
    public Observable<SaleRecord2> getSalesListByFilters(final Map<String, Object> filters) {
        return ApiManager.sharedInstance().data(new Request<SaleRecord2>() {
            @Override
            public Observable<HTTPResult<SaleRecord2>> send(String token) {
                return api.getSalesListByFilters(token, filters);
            }
        });
    }

    /**
     * Returns goods of the sale orderRunningId with reason: the whole sale when productId is null,
     * otherwise num of that product. Emits the sale as it is after the return.
     */
    public Observable<SaleRecord> returnSale(String orderRunningId, String productId, int num, String reason) {
        final Map<String, Object> returned = new HashMap<>();
        returned.put("order_running_id", orderRunningId);
        if (productId != null) {
            returned.put("product_id", productId);
            returned.put("return_num", num);
        }
        returned.put("return_reason", reason);
        return ApiManager.sharedInstance().data(new Request<SaleRecord>() {
            @Override
            public Observable<HTTPResult<SaleRecord>> send(String token) {
                return api.returnOrder(token, returned);
            }
        });
    }

}
