package com.obderen.mvp.Impl;

import com.obderen.Credential;
import com.obderen.api.ApiException;
import com.obderen.api.ApiManager;
import com.obderen.api.HTTPResult;
import com.obderen.api.IPaymentApi;
import com.obderen.bean.business.BusinessLogin;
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

    /** One request to the server, made once the access token is known. */
    private interface Request<T> {
        Observable<HTTPResult<T>> send(String token);
    }

    private <T> Observable<HTTPResult<T>> send(final Request<T> request) {
        return Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<T>>>() {
                    @Override
                    public Observable<HTTPResult<T>> call(BusinessLogin businessLogin) {
                        return request.send(businessLogin.access_token);
                    }
                }).doOnNext(new HTTPResult.HTTPResultProcessor<T>());
    }

    private <T> Observable<T> data(Request<T> request) {
        return ApiManager.sharedInstance().threadHandle(send(request).map(new Func1<HTTPResult<T>, T>() {
            @Override
            public T call(HTTPResult<T> result) {
                if (result.isSuccess() && result.getData() != null) {
                    return result.getData();
                }
                throw new ApiException(result);
            }
        }));
    }

    /**
     * The expenditures from startDate to endDate (days "yyyy-M-d", both whole), newest first:
     * the page pageIndex (from 1) of pageSize, or all of them when pageSize is 0.
     */
    public Observable<List<PaymentInfos>> getPaymentInfos(final String startDate, final String endDate,
                                                          final int pageIndex, final int pageSize) {
        return data(new Request<List<PaymentInfos>>() {
            @Override
            public Observable<HTTPResult<List<PaymentInfos>>> send(String token) {
                return api.getPaymentInfos(token, startDate, endDate, pageIndex, pageSize);
            }
        });
    }

    public Observable<List<PaymentCategories>> getPaymentCategories() {
        return data(new Request<List<PaymentCategories>>() {
            @Override
            public Observable<HTTPResult<List<PaymentCategories>>> send(String token) {
                return api.getPaymentCategories(token);
            }
        });
    }

    /** Keeps a new expenditure; emits it as kept (with its id). */
    public Observable<PaymentInfos> addPaymentInfos(final PaymentInfos paymentInfos) {
        return data(new Request<PaymentInfos>() {
            @Override
            public Observable<HTTPResult<PaymentInfos>> send(String token) {
                return api.addPaymentInfos(token, paymentInfos);
            }
        });
    }

    /** Changes the expenditure e_expenditureid names; emits it as kept. */
    public Observable<PaymentInfos> modifyPaymentInfos(final PaymentInfos paymentInfos) {
        return data(new Request<PaymentInfos>() {
            @Override
            public Observable<HTTPResult<PaymentInfos>> send(String token) {
                return api.modifyPaymentInfos(token, paymentInfos);
            }
        });
    }

    /** Deletes the expenditure; the reply says whether it was. */
    public Observable<HTTPResult> delPaymentInfos(final int expenditureId) {
        Observable<HTTPResult> observable = send(new Request<String>() {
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
