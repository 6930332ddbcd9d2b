/*
 * Wraps the takeout endpoints of TakeOutApi as RxJava Observables for the MVP layer: binding
 * shops, shop details, order pages and actions, sales and count reports, dispatch requests and
 * auto-print settings. Every method follows the same path. It waits for Credential's cached login,
 * flatMaps that login into one API call carrying its access_token, and then passes the chain
 * through ApiManager.threadHandle before returning it. Read methods also run
 * HTTPResult.HTTPResultProcessor on each reply and then unwrap it, emitting the data or failing
 * with an ApiException. Action methods return the raw HTTPResult, or only its data, and leave
 * success checks to the caller. The only state is the TakeOutApi proxy, which all methods share.
 */
package com.obderen.mvp.Impl;

import android.support.annotation.NonNull;

import com.obderen.Credential;
import com.obderen.api.ApiException;
import com.obderen.api.ApiManager;
import com.obderen.api.HTTPResult;
import com.obderen.api.TakeOutApi;
import com.obderen.bean.business.BusinessLogin;
import com.obderen.bean.takeout.DispatchCostInfo;
import com.obderen.bean.takeout.OrderDetailInfo;
import com.obderen.bean.takeout.OrderInfo;
import com.obderen.bean.takeout.OrderRecordInfo;
import com.obderen.bean.takeout.TakeOutBindInfo;
import com.obderen.bean.takeout.TakeOutCountCustomerInfo;
import com.obderen.bean.takeout.TakeOutFoodSalesInfo;
import com.obderen.bean.takeout.TakeOutPlatformMoneyInfo;
import com.obderen.bean.takeout.TakeOutShopInfo;
import com.obderen.bean.takeout.ToBDshopDetailInfo;
import com.obderen.bean.takeout.ToELMshopDetailInfo;
import com.obderen.bean.takeout.ToShopDetailInfo;
import com.obderen.mvp.model.TakeOutModel;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Implements TakeOutModel with no per-call state, so a single instance can serve any number of
 * requests at once. Each returned Observable builds its own request chain from the shared api
 * proxy.
 */
public class TakeOutModelImp implements TakeOutModel {
    /**
     * Proxy for the takeout HTTP endpoints. It is used by every method below and is assigned
     * exactly once, in the instance initializer, so it is never reassigned after construction.
     */
    protected final TakeOutApi api;

    {
        // An instance initializer runs before any constructor body, so api is already set by the
        // time any method can be called. Each TakeOutModelImp gets the proxy that ApiManager's
        // createService returns for TakeOutApi.class.
        api = ApiManager.sharedInstance().createService(TakeOutApi.class);
    }

    /**
     * GetBindShopList answers with the list of bound shops (see getTakeOutPlatformList); this
     * view of the same reply puts that list in a TakeOutBindInfo.
     */
    @Override
    public Observable<TakeOutBindInfo> getTakeOutList() {
        // This map is attached to the Observable that getTakeOutPlatformList has already passed
        // through threadHandle. Failed replies never reach it, because they are thrown as
        // ApiException upstream and arrive in onError.
        return getTakeOutPlatformList().map(new Func1<List<TakeOutShopInfo>, TakeOutBindInfo>() {
            @Override
            public TakeOutBindInfo call(List<TakeOutShopInfo> shops) {
                TakeOutBindInfo info = new TakeOutBindInfo();
                // succeed is set to true unconditionally because only lists that passed the
                // upstream success-and-non-null check get this far. An emitted TakeOutBindInfo
                // therefore never has succeed false; failures show up only as errors.
                info.succeed = true;
                info.tvshopinfo = shops;
                return info;
            }
        });
    }

    /**
     * The unwrap rule of every read: only a successful reply with data is emitted (here a
     * non-null list, possibly empty); anything else fails with an ApiException.
     */
    @Override
    public Observable<List<TakeOutShopInfo>> getTakeOutPlatformList() {
        // The request is built once for each login emitted by cachedLogin, inside flatMap. If
        // cachedLogin fails, its error passes straight down the chain and no takeout call is made.
        Observable<List<TakeOutShopInfo>> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<List<TakeOutShopInfo>>>>() {
                    @Override
                    public Observable<HTTPResult<List<TakeOutShopInfo>>> call(BusinessLogin businessLogin) {
                        // The token is read from the emitted BusinessLogin at call time, not
                        // stored on this object, so each request uses whatever login cachedLogin
                        // supplies then.
                        return api.getTakeOutPlatformList(businessLogin.access_token);
                    }
                }).doOnNext(new HTTPResult.HTTPResultProcessor<List<TakeOutShopInfo>>())
                .map(new Func1<HTTPResult<List<TakeOutShopInfo>>, List<TakeOutShopInfo>>() {
                    // This unwrap step runs after HTTPResultProcessor has seen the same reply
                    // through doOnNext. If that processor throws, the map is never reached and the
                    // error goes downstream instead.
                    @Override
                    public List<TakeOutShopInfo> call(HTTPResult<List<TakeOutShopInfo>> takeOutBindInfoHTTPResult) {
                        // Both conditions must hold. For example, a reply with success set and
                        // data [] emits the empty list, while a reply with success set and null
                        // data, or with success cleared and any data, goes on to the throw.
                        if (takeOutBindInfoHTTPResult.isSuccess() && takeOutBindInfoHTTPResult.getData() != null) {
                            return takeOutBindInfoHTTPResult.getData();
                        }
                        // The whole HTTPResult goes into the ApiException, so subscribers can
                        // inspect the failed reply in onError. Throwing inside map ends the stream
                        // with that error.
                        throw new ApiException(takeOutBindInfoHTTPResult);
                    }
                });
        // Every method here returns its chain through threadHandle, so subscribers of any of them
        // get the same ApiManager handling.
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Sends the shop id and dataType to getTOshopDetail and emits the reply's list of
     * ToShopDetailInfo. The list may be empty, but it is never null, because the unwrap step below
     * rejects null data.
     */
    @Override
    public Observable<List<ToShopDetailInfo>> getTOshopDetail(final String shopid, final int dataType) {
        Observable<List<ToShopDetailInfo>> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<List<ToShopDetailInfo>>>>() {
                    @Override
                    public Observable<HTTPResult<List<ToShopDetailInfo>>> call(BusinessLogin businessLogin) {
                        return api.getTOshopDetail(businessLogin.access_token, shopid, dataType);
                    }
                }).doOnNext(new HTTPResult.HTTPResultProcessor<List<ToShopDetailInfo>>())
                .map(new Func1<HTTPResult<List<ToShopDetailInfo>>, List<ToShopDetailInfo>>() {
                    @Override
                    public List<ToShopDetailInfo> call(HTTPResult<List<ToShopDetailInfo>> listHTTPResult) {
                        // This is the same success-and-non-null rule as the other reads. A null
                        // list from a successful reply becomes an ApiException rather than a null
                        // emission.
                        if (listHTTPResult.isSuccess() && listHTTPResult.getData() != null) {
                            return listHTTPResult.getData();
                        }
                        throw new ApiException(listHTTPResult);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Unlike the TO and BD detail reads, this one unwraps to a single ToELMshopDetailInfo object,
     * not a list. It uses the same shopid and dataType arguments and the same error rule.
     */
    @Override
    public Observable<ToELMshopDetailInfo> getELMshopDetail(final String shopid, @NonNull final int dataType) {
        Observable<ToELMshopDetailInfo> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<ToELMshopDetailInfo>>>() {
                    @Override
                    public Observable<HTTPResult<ToELMshopDetailInfo>> call(BusinessLogin businessLogin) {
                        return api.getELMshopDetail(businessLogin.access_token, shopid, dataType);
                    }
                }).doOnNext(new HTTPResult.HTTPResultProcessor<ToELMshopDetailInfo>())
                .map(new Func1<HTTPResult<ToELMshopDetailInfo>, ToELMshopDetailInfo>() {
                    @Override
                    public ToELMshopDetailInfo call(HTTPResult<ToELMshopDetailInfo> listHTTPResult) {
                        if (listHTTPResult.isSuccess() && listHTTPResult.getData() != null) {
                            return listHTTPResult.getData();
                        }
                        throw new ApiException(listHTTPResult);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Same shape as getTOshopDetail, but it calls getBDshopDetail and unwraps to a list of
     * ToBDshopDetailInfo.
     */
    @Override
    public Observable<List<ToBDshopDetailInfo>> getBDshopDetail(final String shopid, final int dataType) {
        Observable<List<ToBDshopDetailInfo>> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<List<ToBDshopDetailInfo>>>>() {
                    @Override
                    public Observable<HTTPResult<List<ToBDshopDetailInfo>>> call(BusinessLogin businessLogin) {
                        return api.getBDshopDetail(businessLogin.access_token, shopid, dataType);
                    }
                }).doOnNext(new HTTPResult.HTTPResultProcessor<List<ToBDshopDetailInfo>>())
                .map(new Func1<HTTPResult<List<ToBDshopDetailInfo>>, List<ToBDshopDetailInfo>>() {
                    @Override
                    public List<ToBDshopDetailInfo> call(HTTPResult<List<ToBDshopDetailInfo>> listHTTPResult) {
                        if (listHTTPResult.isSuccess() && listHTTPResult.getData() != null) {
                            return listHTTPResult.getData();
                        }
                        throw new ApiException(listHTTPResult);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * pageSize is the only parameter. The token comes from the cached login, and the reply is
     * unwrapped into one OrderRecordInfo.
     */
    @Override
    public Observable<OrderRecordInfo> getTodayDealData(@NonNull final int pageSize) {
        Observable<OrderRecordInfo> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<OrderRecordInfo>>>() {
                    @Override
                    public Observable<HTTPResult<OrderRecordInfo>> call(BusinessLogin businessLogin) {
                        // Backed by the GetTakeOutFoodInteligentList endpoint. Only pageSize is
                        // forwarded with the token; no page index is sent.
                        return api.GetTakeOutFoodInteligentList(businessLogin.access_token, pageSize);
                    }
                }).doOnNext(new HTTPResult.HTTPResultProcessor<OrderRecordInfo>())
                .map(new Func1<HTTPResult<OrderRecordInfo>, OrderRecordInfo>() {
                    @Override
                    public OrderRecordInfo call(HTTPResult<OrderRecordInfo> orderRecordInfoHTTPResult) {
                        if (orderRecordInfoHTTPResult.isSuccess() && orderRecordInfoHTTPResult.getData() != null) {
                            return orderRecordInfoHTTPResult.getData();
                        }
                        throw new ApiException(orderRecordInfoHTTPResult);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Unlike the reads, this chain has no HTTPResultProcessor and no success check. Whatever the
     * reply's success flag, its data field is emitted as it is, so subscribers may receive null.
     */
    @Override
    public Observable<String> UnBindShop(@NonNull final int dataType) {
        Observable<String> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<String>>>() {
                    @Override
                    public Observable<HTTPResult<String>> call(BusinessLogin businessLogin) {
                        return api.UnBindShop(businessLogin.access_token, dataType);
                    }
                })
                .map(new Func1<HTTPResult<String>, String>() {
                    @Override
                    public String call(HTTPResult<String> unBindShop) {
                        // getData is returned without looking at isSuccess, so a rejected unbind
                        // still reaches onNext rather than onError.
                        return unBindShop.getData();
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Like UnBindShop, this emits the reply's data string without a processor or success check.
     * The caller has to judge the outcome from that string alone.
     */
    @Override
    public Observable<String> BindShop(@NonNull final int type, final String shopid) {
        Observable<String> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<String>>>() {
                    @Override
                    public Observable<HTTPResult<String>> call(BusinessLogin businessLogin) {
                        // The token goes third here, whereas the other calls pass it first.
                        // Because shopid and the token are both Strings, swapping them would still
                        // compile, so keep this order in line with TakeOutApi.BindShop.
                        return api.BindShop(type, shopid, businessLogin.access_token);
                    }
                })
                .map(new Func1<HTTPResult<String>, String>() {
                    @Override
                    public String call(HTTPResult<String> bindShop) {
                        return bindShop.getData();
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Forwards pageSize to the GetCountProductTop10 endpoint and unwraps the reply into one
     * TakeOutFoodSalesInfo. The endpoint name does not fix the count; the caller's pageSize is
     * what gets sent.
     */
    @Override
    public Observable<TakeOutFoodSalesInfo> GetCountProductTop(final int pageSize) {
        Observable<TakeOutFoodSalesInfo> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<TakeOutFoodSalesInfo>>>() {
                    @Override
                    public Observable<HTTPResult<TakeOutFoodSalesInfo>> call(BusinessLogin businessLogin) {
                        return api.GetCountProductTop10(businessLogin.access_token, pageSize);
                    }
                }).doOnNext(new HTTPResult.HTTPResultProcessor<TakeOutFoodSalesInfo>())
                .map(new Func1<HTTPResult<TakeOutFoodSalesInfo>, TakeOutFoodSalesInfo>() {
                    @Override
                    public TakeOutFoodSalesInfo call(HTTPResult<TakeOutFoodSalesInfo> takeOutFoodSalesInfoHTTPResult) {
                        if (takeOutFoodSalesInfoHTTPResult.isSuccess() && takeOutFoodSalesInfoHTTPResult.getData() != null) {
                            return takeOutFoodSalesInfoHTTPResult.getData();
                        }
                        throw new ApiException(takeOutFoodSalesInfoHTTPResult);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);

    }

    /**
     * The five filter values go through unchanged, in the order the endpoint declares: pageIndex,
     * pageSize, queryDayType, TakeOutFoodType, APIOrderStatus. The chain emits one page of
     * OrderInfo, possibly empty.
     */
    @Override
    public Observable<List<OrderInfo>> getTakeOutOrderPage(final int pageIndex, final int pageSize,
                                                           final int queryDayType,
                                                           final int TakeOutFoodType,
                                                           final int APIOrderStatus) {
        Observable<List<OrderInfo>> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<List<OrderInfo>>>>() {
                    @Override
                    public Observable<HTTPResult<List<OrderInfo>>> call(BusinessLogin businessLogin) {
                        // All five are ints, so the compiler would not catch a swap. Changing the
                        // argument order here would send filters to the wrong query fields without
                        // any error.
                        return api.getTakeOutPageList(businessLogin.access_token, pageIndex, pageSize, queryDayType,
                                TakeOutFoodType, APIOrderStatus);
                    }
                })
                .doOnNext(new HTTPResult.HTTPResultProcessor<List<OrderInfo>>())
                .map(new Func1<HTTPResult<List<OrderInfo>>, List<OrderInfo>>() {
                    @Override
                    public List<OrderInfo> call(HTTPResult<List<OrderInfo>> listHTTPResult) {
                        if (listHTTPResult.isSuccess() && listHTTPResult.getData() != null) {
                            return listHTTPResult.getData();
                        }
                        throw new ApiException(listHTTPResult);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Starts the raw-reply family. The HTTPResult is emitted without HTTPResultProcessor or
     * unwrapping, so a reply whose success flag is false still arrives through onNext, and callers
     * must check isSuccess themselves.
     */
    @Override
    public Observable<HTTPResult> confirmOrderByOrder(@NonNull final int dataType, @NonNull final long orderId) {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return api.confirmOrderByOrderId(businessLogin.access_token, dataType, orderId);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Sends dataType, orderId, reasonCode and remark along with the token, and emits the raw reply
     * unchecked, like confirmOrderByOrder.
     */
    @Override
    public Observable<HTTPResult> cancelOrderByOrder(@NonNull final int dataType, @NonNull final long orderId,
                                                     @NonNull final String reasonCode, @NonNull final String remark) {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return api.cancelOrderByOrderId(businessLogin.access_token, dataType, orderId, reasonCode, remark);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Unlike the other single-order calls, this one goes through the processor and the
     * success-and-non-null unwrap, so a missing OrderDetailInfo fails with ApiException.
     */
    @Override
    public Observable<OrderDetailInfo> getQueryOrderInfo(@NonNull final int dataType, @NonNull final long orderId) {
        Observable<OrderDetailInfo> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<OrderDetailInfo>>>() {
                    @Override
                    public Observable<HTTPResult<OrderDetailInfo>> call(BusinessLogin businessLogin) {
                        return api.getQueryOrderInfoById(businessLogin.access_token, dataType, orderId);
                    }
                })
                .doOnNext(new HTTPResult.HTTPResultProcessor<OrderDetailInfo>())
                .map(new Func1<HTTPResult<OrderDetailInfo>, OrderDetailInfo>() {
                    @Override
                    public OrderDetailInfo call(HTTPResult<OrderDetailInfo> orderDetailInfoHTTPResult) {
                        if (orderDetailInfoHTTPResult.isSuccess() && orderDetailInfoHTTPResult.getData() != null) {
                            return orderDetailInfoHTTPResult.getData();
                        }
                        throw new ApiException(orderDetailInfoHTTPResult);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);

    }

    /**
     * Takes no dataType, unlike the confirm and cancel calls. Only the order id and the courier's
     * name and phone are sent with the token, and the raw reply is returned.
     */
    @Override
    public Observable<HTTPResult> deliveringOrderByOrder(@NonNull final long orderId, @NonNull final String courierName,
                                                         @NonNull final String courierPhone) {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return api.deliveringOrderByOrderId(businessLogin.access_token, orderId, courierName, courierPhone);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Passes the refund reason along with dataType and orderId. The reply comes back raw, so
     * success has to be read from the HTTPResult.
     */
    @Override
    public Observable<HTTPResult> agreeRefundByOrder(@NonNull final int dataType, @NonNull final long orderId,
                                                     @NonNull final String reason) {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return api.agreeRefundByOrderId(businessLogin.access_token, dataType, orderId, reason);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * The counterpart of agreeRefundByOrder, with the same arguments and the same raw-reply
     * handling, aimed at rejectRefundByOrderId.
     */
    @Override
    public Observable<HTTPResult> rejectRefundByOrder(@NonNull final int dataType, @NonNull final long orderId,
                                                      @NonNull final String reason) {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return api.rejectRefundByOrderId(businessLogin.access_token, dataType, orderId, reason);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Needs only the token. The reply is unwrapped into a list of OrderInfo under the same rule as
     * getTakeOutOrderPage, which emits the same element type.
     */
    @Override
    public Observable<List<OrderInfo>> getTakeOutFoodOrderPrint() {
        Observable<List<OrderInfo>> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<List<OrderInfo>>>>() {
                    @Override
                    public Observable<HTTPResult<List<OrderInfo>>> call(BusinessLogin businessLogin) {
                        return api.getTakeOutFoodOrderListPrint(businessLogin.access_token);
                    }
                })
                .doOnNext(new HTTPResult.HTTPResultProcessor<List<OrderInfo>>())
                .map(new Func1<HTTPResult<List<OrderInfo>>, List<OrderInfo>>() {
                    @Override
                    public List<OrderInfo> call(HTTPResult<List<OrderInfo>> listHTTPResult) {
                        if (listHTTPResult.isSuccess() && listHTTPResult.getData() != null) {
                            return listHTTPResult.getData();
                        }
                        throw new ApiException(listHTTPResult);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Takes the same five filters as getTakeOutOrderPage, in the same order, and emits
     * per-platform TakeOutPlatformMoneyInfo rows. A null list fails with ApiException.
     */
    @Override
    public Observable<List<TakeOutPlatformMoneyInfo>> getTakeOutCountPlatform(final int pageIndex, final int pageSize,
                                                                               final int queryDayType,
                                                                               final int takeOutFoodType,
                                                                               final int aPIOrderStatus) {
        Observable<List<TakeOutPlatformMoneyInfo>> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<List<TakeOutPlatformMoneyInfo>>>>() {
                    @Override
                    public Observable<HTTPResult<List<TakeOutPlatformMoneyInfo>>> call(BusinessLogin businessLogin) {
                        return api.getTakeOutCountByPlatform(businessLogin.access_token, pageIndex, pageSize,
                                queryDayType, takeOutFoodType, aPIOrderStatus);
                    }
                })
                .doOnNext(new HTTPResult.HTTPResultProcessor<List<TakeOutPlatformMoneyInfo>>())
                .map(new Func1<HTTPResult<List<TakeOutPlatformMoneyInfo>>, List<TakeOutPlatformMoneyInfo>>() {
                    @Override
                    public List<TakeOutPlatformMoneyInfo> call(HTTPResult<List<TakeOutPlatformMoneyInfo>> listHTTPResult) {
                        if (listHTTPResult.isSuccess() && listHTTPResult.getData() != null) {
                            return listHTTPResult.getData();
                        }
                        throw new ApiException(listHTTPResult);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Same filters and unwrap rule as getTakeOutCountPlatform, but grouped by customer into
     * TakeOutCountCustomerInfo rows.
     */
    @Override
    public Observable<List<TakeOutCountCustomerInfo>> getTakeOutCountCustomer(final int pageIndex, final int pageSize,
                                                                               final int queryDayType,
                                                                               final int takeOutFoodType,
                                                                               final int aPIOrderStatus) {
        Observable<List<TakeOutCountCustomerInfo>> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<List<TakeOutCountCustomerInfo>>>>() {
                    @Override
                    public Observable<HTTPResult<List<TakeOutCountCustomerInfo>>> call(BusinessLogin businessLogin) {
                        return api.getTakeOutCountByCustomer(businessLogin.access_token, pageIndex, pageSize,
                                queryDayType, takeOutFoodType, aPIOrderStatus);
                    }
                })
                .doOnNext(new HTTPResult.HTTPResultProcessor<List<TakeOutCountCustomerInfo>>())
                .map(new Func1<HTTPResult<List<TakeOutCountCustomerInfo>>, List<TakeOutCountCustomerInfo>>() {
                    @Override
                    public List<TakeOutCountCustomerInfo> call(HTTPResult<List<TakeOutCountCustomerInfo>> listHTTPResult) {
                        if (listHTTPResult.isSuccess() && listHTTPResult.getData() != null) {
                            return listHTTPResult.getData();
                        }
                        throw new ApiException(listHTTPResult);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Sends only the order id with the token and returns the raw reply, with no processor or
     * success check.
     */
    @Override
    public Observable<HTTPResult> dispatchShipOrderId(final long orderId) {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return api.dispatchShipByOrderId(businessLogin.access_token, orderId);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Saves the auto-print flag as given, true or false, and returns the raw reply. The caller has
     * to check isSuccess to know whether the setting was stored.
     */
    @Override
    public Observable<HTTPResult> saveAutoOrderConfig(final boolean isAutoOrderPrint) {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return api.saveAutoOrderPrintConfig(businessLogin.access_token, isAutoOrderPrint);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Emits the raw HTTPResult without a type argument, so whatever config data it holds is not
     * typed here, and callers read and cast it themselves.
     */
    @Override
    public Observable<HTTPResult> getUserConfigToAutoOrder() {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return api.getUserModuleConfigToAutoOrder(businessLogin.access_token);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Takes a single orderId and emits a list of DispatchCostInfo. It goes through the processor
     * and fails with ApiException when the reply is unsuccessful or its data is null.
     */
    @Override
    public Observable<List<DispatchCostInfo>> getQueryZbShippingFeeOrderIds(final long orderId) {
        Observable<List<DispatchCostInfo>> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<List<DispatchCostInfo>>>>() {
                    @Override
                    public Observable<HTTPResult<List<DispatchCostInfo>>> call(BusinessLogin businessLogin) {
                        return api.getQueryZbShippingFeeByOrderIds(businessLogin.access_token, orderId);
                    }
                })
                .doOnNext(new HTTPResult.HTTPResultProcessor<List<DispatchCostInfo>>())
                .map(new Func1<HTTPResult<List<DispatchCostInfo>>, List<DispatchCostInfo>>() {
                    @Override
                    public List<DispatchCostInfo> call(HTTPResult<List<DispatchCostInfo>> listHTTPResult) {
                        if (listHTTPResult.isSuccess() && listHTTPResult.getData() != null){
                            return listHTTPResult.getData();
                        }
                        throw new ApiException(listHTTPResult);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * shippingFee and tipAmount are floats forwarded unchanged to prepareZbDispatchByOrderId. No
     * rounding or range check happens here, so a value such as 5.5f reaches the endpoint as it is.
     */
    @Override
    public Observable<HTTPResult> prepareZbDispatch(final long orderId, final float shippingFee,
                                                    final float tipAmount) {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return api.prepareZbDispatchByOrderId(businessLogin.access_token, orderId,
                                shippingFee, tipAmount);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Sends only the order id and returns the raw reply, without a processor or success check.
     */
    @Override
    public Observable<HTTPResult> cancelDispatch(final long orderId) {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return api.cancelDispatchByOrderId(businessLogin.access_token, orderId);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * The raw HTTPResult is returned.
     */
    @Override
    public Observable<HTTPResult> confirmZbDispatch(final long orderId) {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return api.confirmZbDispatchByOrderId(businessLogin.access_token, orderId);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Forwards the new tipAmount float unchanged for the given order and returns the raw reply.
     */
    @Override
    public Observable<HTTPResult> updateZbDispatchTip(final long orderId, final float tipAmount) {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return api.updateZbDispatchTipByOrderId(businessLogin.access_token,
                                orderId, tipAmount);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * orderId comes before dataType here, the reverse of confirmOrderByOrder and the refund calls.
     * Since one is a long and the other an int, Java would widen an int passed in either slot, so
     * a swap at the call site would not fail to compile.
     */
    @Override
    public Observable<HTTPResult> deliveredOrderOrderId(final long orderId, final int dataType) {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return api.deliveredOrderByOrderId(businessLogin.access_token, orderId,
                                dataType);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * fee is an int here, while the dispatch methods above take float amounts. The value is
     * forwarded unchanged and the raw reply is returned.
     */
    @Override
    public Observable<HTTPResult> eleMeCallDelivery(final long orderId, final int fee) {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return api.eleMeCallDelivery(businessLogin.access_token, orderId, fee);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    /**
     * Sends only the order id to EleMeCancelDelivery and emits the raw reply for the caller to
     * check.
     */
    @Override
    public Observable<HTTPResult> eleMeCancelDelivery(final long orderId) {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return api.EleMeCancelDelivery(businessLogin.access_token, orderId);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

}
