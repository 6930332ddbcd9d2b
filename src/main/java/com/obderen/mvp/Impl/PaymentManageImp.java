package com.obderen.mvp.Impl;

import com.obderen.api.ApiException;
import com.obderen.api.ApiManager;
import com.obderen.api.ApiManager.Request;
import com.obderen.api.HTTPResult;
import com.obderen.api.IPaymentApi;
import com.obderen.bean.payment.PaymentCategories;
import com.obderen.bean.payment.PaymentInfos;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Model of the expenditure screens (支出): list, categories, write, modify and delete. Every call
 * takes the cached login, sends its access token as key and leaves through
 * ApiManager.threadHandle. Reads and writes unwrap the reply (a refused one reaches onError as an
 * ApiException); delete hands the reply itself on.
 */
public class PaymentManageImp {

    protected final IPaymentApi api;

    {
        api = ApiManager.sharedInstance().createService(IPaymentApi.class);
    }




    /**
     * The expenditures from startDate to endDate (days "yyyy-M-d", both whole), newest first:
     * the page pageIndex (from 1) of pageSize, or all of them when pageSize is 0.
     */
    public Observable<List<PaymentInfos>> getPaymentInfos(final String startDate, final String endDate,
                                                          final int pageIndex, final int pageSize) {
        return ApiManager.sharedInstance().data(new Request<List<PaymentInfos>>() {
            @Override
            public Observable<HTTPResult<List<PaymentInfos>>> send(String token) {
                return api.getPaymentInfos(token, startDate, endDate, pageIndex, pageSize);
            }
        });
    }

    public Observable<List<PaymentCategories>> getPaymentCategories() {
        return ApiManager.sharedInstance().data(new Request<List<PaymentCategories>>() {
            @Override
            public Observable<HTTPResult<List<PaymentCategories>>> send(String token) {
                return api.getPaymentCategories(token);
            }
        });
    }

    /** Keeps a new expenditure; emits it as kept (with its id). */
    public Observable<PaymentInfos> addPaymentInfos(final PaymentInfos paymentInfos) {
        return ApiManager.sharedInstance().data(new Request<PaymentInfos>() {
            @Override
            public Observable<HTTPResult<PaymentInfos>> send(String token) {
                return api.addPaymentInfos(token, paymentInfos);
            }
        });
    }

    /** Changes the expenditure e_expenditureid names; emits it as kept. */
    public Observable<PaymentInfos> modifyPaymentInfos(final PaymentInfos paymentInfos) {
        return ApiManager.sharedInstance().data(new Request<PaymentInfos>() {
            @Override
            public Observable<HTTPResult<PaymentInfos>> send(String token) {
                return api.modifyPaymentInfos(token, paymentInfos);
            }
        });
    }

    /** Deletes the expenditure; the reply says whether it was. */
    public Observable<HTTPResult> delPaymentInfos(final int expenditureId) {
        Observable<HTTPResult> observable = ApiManager.sharedInstance().send(new Request<String>() {
            @Override
            public Observable<HTTPResult<String>> send(String token) {
                return api.delPaymentInfos(token, expenditureId);
            }
        }).map(new Func1<HTTPResult<String>, HTTPResult>() {
            @Override
            public HTTPResult call(HTTPResult<String> result) {
                return result;
            }
        });
        return ApiManager.sharedInstance().threadHandle(observable);
    }
}
