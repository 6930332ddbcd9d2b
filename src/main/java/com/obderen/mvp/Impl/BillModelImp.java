/*
 * Builds checkout, held-order (guadan) and stock-count requests from the shared Bill singleton and
 * sends them through IBillApi, or fetches and deletes held orders. Each public method first waits
 * for Credential's cached login and passes its access_token to the API call. Each one returns its
 * chain wrapped by ApiManager.threadHandle. The request builders read Bill's product, count, meter
 * and storage maps only when the login emits, so the cart must be filled before the returned
 * Observable is subscribed. The three read methods pass each HTTPResult through
 * HTTPResultProcessor and then unwrap getData.
 */
package com.obderen.mvp.Impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.obderen.Credential;
import com.obderen.api.ApiException;
import com.obderen.api.ApiManager;
import com.obderen.api.HTTPResult;
import com.obderen.api.IBillApi;
import com.obderen.bean.Bill;
import com.obderen.bean.business.BusinessLogin;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.trade.GuadanInfos;
import com.obderen.bean.trade.GuadanList;
import com.obderen.bean.trade.ResultGuadanSubmit;
import com.obderen.bean.trade.ResultOrderSubmit;
import com.obderen.bean.trade.StockingOrder;
import com.obderen.bean.trade.SubmitOrder;
import com.obderen.bean.user.MeterInfo;
import com.obderen.mvp.model.BillModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Func1;

public class BillModelImp implements BillModel {

    /**
     * Service proxy created once in the constructor and shared by every request this instance
     * sends.
     */
    private final IBillApi api;

    public BillModelImp() {
        api = ApiManager.sharedInstance().createService(IBillApi.class);
    }

    @Override
    public Observable<HTTPResult<ResultOrderSubmit>> submitOrder() {
        // Nothing below runs until the returned Observable is subscribed and the cached login
        // emits. The body then copies the current Bill state into a single ResultOrderSubmit.
        Observable<HTTPResult<ResultOrderSubmit>> submitObservable = Credential.sharedInstance()
                .cachedLogin().flatMap(new Func1<BusinessLogin, Observable<HTTPResult<ResultOrderSubmit>>>() {
                    @Override
                    public Observable<HTTPResult<ResultOrderSubmit>> call(BusinessLogin businessLogin) {
                        Observable<HTTPResult<ResultOrderSubmit>> result = null;
                        ResultOrderSubmit resultOrderSubmit = null;
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Side effect: the submission time is written back onto Bill in yyyy-MM-dd
                        // HH:mm:ss form. BluetoothPrinter later prints this value as the sale
                        // time.
                        Bill.sharedInstance().setOrderTime(formatter.format(Calendar.getInstance().getTime()));
                        resultOrderSubmit = new ResultOrderSubmit();
                        // The running ID is the current time in whole seconds, e.g. 1234567 ms
                        // becomes "1234". Two submissions within the same second therefore get the
                        // same ID.
                        long timeSeconds = System.currentTimeMillis() / 1000;
                        resultOrderSubmit.order_running_id = String.valueOf(timeSeconds);
                        resultOrderSubmit.order_change = 0.0f;
                        // Receivable and money both carry Bill's receivable as text. The second
                        // payment slot is fixed at a zero amount.
                        resultOrderSubmit.order_receivable = String.valueOf(Bill.sharedInstance().getOrder_receivable());
                        resultOrderSubmit.order_payment = Bill.sharedInstance().getPaymentMethod();
                        resultOrderSubmit.order_money = String.valueOf(Bill.sharedInstance().getOrder_receivable());
                        resultOrderSubmit.order_payment2 = "待收";
                        resultOrderSubmit.order_money2 = "0";
                        resultOrderSubmit.order_change = 0.0f;
                        if (null != Bill.sharedInstance().getAuthcode()) {
                            resultOrderSubmit.authcode = Bill.sharedInstance().getAuthcode();
                        }
                        // Without a member card number the card is sent as "0".
                        if(null == Bill.sharedInstance().getMrCardno()){
                            resultOrderSubmit.user_cardno = "0";
                        }else {
                            //有会员卡将卡号放进去
                            resultOrderSubmit.user_cardno = Bill.sharedInstance().getMrCardno();
                        }
                        //产品操作
                        resultOrderSubmit.order_discount = Bill.sharedInstance().getDiscount() / 10;
                        //产品存起来
                        resultOrderSubmit.prlist = new ArrayList<SubmitOrder>();
                        // One SubmitOrder is built per product-map entry. Each key must also have
                        // a count in the counts map, because the count is unboxed below.
                        for (String productId : Bill.sharedInstance().getProductMap().keySet()) {
                            ProductInfo productInfo = Bill.sharedInstance().getProductMap().get(productId);
                            SubmitOrder subproduct = new SubmitOrder();
                            // Products with type-meter 2 are settled against the member's meter
                            // records. All other products go to the per-unit pricing branch
                            // further down.
                            if (productInfo.getTypemeter() == 2) {
                                MeterInfo mr = null;
                                // After this loop, mr holds the meter entry for the last key
                                // visited. It is null when the counts map is empty or when that
                                // key has no meter entry.
                                Set<String> set = Bill.sharedInstance().getMeterCountsMap().keySet();
                                for (String key : set) {
                                    mr = Bill.sharedInstance().getMeterMap().get(key);
                                }
                                // A match needs exactly one meter entry and the same product name.
                                // The line then carries the remaining count and a total of 0.
                                // Otherwise the line is priced at the member discount.
                                if (mr != null && productInfo.sv_p_name.equals(mr.sv_p_name) && Bill.sharedInstance().getMeterCountsMap().keySet().size() == 1) {
                                    subproduct.cnum = mr.sv_mcc_leftcount;
                                    subproduct.type = true;
                                    subproduct.product_unitprice = productInfo.sv_p_unitprice;
                                    subproduct.product_total = 0;
                                } else {
                                    if (productInfo.getTypemeter() != 2) {

                                    } else {
                                        // When there is no single matching meter, the remaining
                                        // count is still passed if a meter was found. The line is
                                        // then priced at the member discount, e.g. 2 units x 8 /
                                        // 10.0f x 15.0 = 24.0.
                                        subproduct.cnum = mr == null ? 0 : mr.sv_mcc_leftcount;
                                        subproduct.type = false;
                                        subproduct.product_unitprice = productInfo.sv_p_unitprice;
                                        subproduct.product_total = Bill.sharedInstance().getCountsMap().get(productId) * Bill.sharedInstance().getMemDiscount() / 10.0f * productInfo.sv_p_unitprice;
                                    }

                                }
                            } else {
                                //按次时为0
                                subproduct.cnum = 0;
                                subproduct.type = false;
                                // If the member discount divided by 10 is zero, the total uses the
                                // merchant discount instead, e.g. count 3, discount 9, price 10.0
                                // gives 3 x 9 / 10.0f x 10.0 = 27.0.
                                if (Bill.sharedInstance().getMemDiscount() / 10 == 0) {
                                    //合计就是商户的折扣*会员价
                                    subproduct.product_total = Bill.sharedInstance().getCountsMap().get(productId) * Bill.sharedInstance().getDiscount() / 10.0f * productInfo.sv_p_unitprice;
                                } else {
                                    subproduct.product_total = Bill.sharedInstance().getCountsMap().get(productId) * Bill.sharedInstance().getMemDiscount() / 10.0f * productInfo.sv_p_unitprice;
                                }

                                subproduct.product_discount = Bill.sharedInstance().getDiscount() / 10;
                                if (!"".equals(Bill.sharedInstance().getMemberName())) {
                                    subproduct.product_unitprice = productInfo.sv_p_unitprice;
                                } else {
                                    subproduct.product_unitprice = productInfo.sv_p_unitprice;
                                }
                            }
                            // This runs for every line, so the merchant-based discount written in
                            // the per-unit branch is replaced here by the member discount.
                            subproduct.product_discount = Bill.sharedInstance().getMemDiscount() / 10;
                            subproduct.product_name = productInfo.sv_p_name;
                            // product_id must be a decimal integer string. Otherwise
                            // Integer.parseInt throws NumberFormatException, which the returned
                            // Observable reports as an error.
                            subproduct.product_id = Integer.parseInt(productInfo.product_id);
                            subproduct.product_num = Bill.sharedInstance().getCountsMap().get(productId);
                            subproduct.product_pleased = productInfo.sv_p_unitprice;
                            resultOrderSubmit.prlist.add(subproduct);
                        }
                        // An empty product map means a sale entered as a bare amount. It gets one
                        // placeholder line with id 0 and quantity 1, and the whole receivable
                        // serves as unit price, list price and total.
                        if (resultOrderSubmit.prlist.size() == 0) {
                            resultOrderSubmit.prlist.clear();
                            SubmitOrder subproduct = new SubmitOrder();
                            // The member discount is attached unless the member name is exactly
                            // the empty string.
                            if (!"".equals(Bill.sharedInstance().getMemberName())) {
                                subproduct.product_discount = Bill.sharedInstance().getMemDiscount() / 10;
                            }
                            subproduct.product_name = "无码收银";
                            subproduct.product_id = 0;
                            subproduct.product_num = 1;
                            subproduct.product_pleased = Bill.sharedInstance().getOrder_receivable();
                            subproduct.product_unitprice = Bill.sharedInstance().getOrder_receivable();
                            subproduct.product_total = Bill.sharedInstance().getOrder_receivable();
                            resultOrderSubmit.prlist.add(subproduct);
                        }
                        // An auth code that is null or empty sends a plain order. Any other value
                        // sends the same body to the scan-to-pay endpoint instead.
                        if (TextUtils.isEmpty(resultOrderSubmit.authcode)) {
                            result = api.submitOrder(resultOrderSubmit, businessLogin.access_token);
                        } else {
                            result = api.scanBarSubmitOrder(resultOrderSubmit, businessLogin.access_token);

                        }
                        return result;
                    }
                });
        // The chain is returned as wrapped by ApiManager.threadHandle, like every method in this
        // class.
        return ApiManager.sharedInstance().threadHandle(submitObservable);
    }

    /**
     * Saves the current cart as a held order. A non-null without_list_id is parsed with
     * Long.parseLong and sent along, so it must be numeric.
     */
    @Override
    public Observable<HTTPResult> submitGuadan(final String without_list_id) {
        Observable<HTTPResult> submitObservable = Credential.sharedInstance()
                .cachedLogin().flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        ResultGuadanSubmit resultGuadanSubmit = new ResultGuadanSubmit();
                        long timeSeconds = (System.currentTimeMillis()) / 1000;
                        // The held-order number reuses Bill's order ID when one is set, and
                        // otherwise the current time in seconds.
                        if(null==Bill.sharedInstance().getOrderId()){
                            resultGuadanSubmit.wt_nober = String.valueOf(timeSeconds) ;
                        }else {
                            resultGuadanSubmit.wt_nober = Bill.sharedInstance().getOrderId();
                        }

                        if(without_list_id!=null) {
                            resultGuadanSubmit.sv_without_list_id = Long.parseLong(without_list_id);
                        }

                        resultGuadanSubmit.prlist = new ArrayList<>();
                        for (String keyString:Bill.sharedInstance().getProductMap().keySet()) {
                            Integer quantity = Bill.sharedInstance().getCountsMap().get(keyString);
                            ProductInfo productInfo = Bill.sharedInstance().getProductMap().get(keyString);
                            SubmitOrder submitOrder = new SubmitOrder();
                            // Every line gets the same seconds timestamp as its order_id, even
                            // when wt_nober came from Bill.
                            submitOrder.order_id = String.valueOf(timeSeconds);
                            // A product saved without a discount of its own has none (0).
                            submitOrder.product_discount = productInfo.sv_p_discount == null ? 0 : productInfo.sv_p_discount;
                            submitOrder.product_id = Integer.parseInt(productInfo.product_id);
                            submitOrder.product_name = productInfo.sv_p_name;
                            submitOrder.product_nober = productInfo.sv_p_barcode;
                            submitOrder.product_num = quantity;
                            // Held lines are stored at full price, with no Bill discount applied,
                            // e.g. 12.5 x 4 = 50.0. A product with no entry in the counts map
                            // throws when quantity is unboxed.
                            submitOrder.product_total = productInfo.sv_p_unitprice * quantity;
                            submitOrder.product_unitprice = productInfo.sv_p_unitprice;
                            resultGuadanSubmit.prlist.add(submitOrder);
                        }
                        return api.submitGuadan(businessLogin.access_token,resultGuadanSubmit);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(submitObservable);
    }

    /**
     * Sends a stock count. For each product in Bill, it pairs the product's recorded storage with
     * the value stored under the same key in Bill's storage map. The request reuses
     * ResultGuadanSubmit but fills only stockingprlist.
     */
    @Override
    public Observable<HTTPResult> stockingCommodity() {
        Observable<HTTPResult> submitObservable = Credential.sharedInstance()
                .cachedLogin().flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        ResultGuadanSubmit resultGuadanSubmit = new ResultGuadanSubmit();
                        resultGuadanSubmit.stockingprlist = new ArrayList<>();
                        for (String keyString:Bill.sharedInstance().getProductMap().keySet()) {
                            // The new value is looked up with the product map's key. It is null if
                            // the storage map has no entry for that key.
                            Float newStorage = Bill.sharedInstance().getStorageMap().get(keyString);
                            ProductInfo productInfo = Bill.sharedInstance().getProductMap().get(keyString);
                            int sv_pricing_method=productInfo.sv_pricing_method;
                            StockingOrder stockingOrder = new StockingOrder();
                            stockingOrder.product_id=Integer.parseInt(productInfo.product_id);
                            stockingOrder.product_name=productInfo.sv_p_name;
                            stockingOrder.sv_p_new_storage=newStorage;
                            stockingOrder.sv_p_storage=productInfo.sv_p_storage;
                            stockingOrder.sv_pricing_method=sv_pricing_method;
                            Log.d("kankanget","产品名称："+productInfo.sv_p_name+" 原库存："+productInfo.sv_p_storage+" 新库存："+newStorage+"  产品id:"+productInfo.product_id);
                            Log.d("kankanget","计价方式："+productInfo.sv_pricing_method);
                            resultGuadanSubmit.stockingprlist.add(stockingOrder);
                        }
                        return api.submitStocking(businessLogin.access_token,resultGuadanSubmit);
                    }
                });

        return ApiManager.sharedInstance().threadHandle(submitObservable);
    }

    /**
     * Fetches the held orders. Each HTTPResult passes through HTTPResultProcessor before the list
     * inside it is unwrapped.
     */
    @Override
    public Observable<List<GuadanList>> listGuadans() {
        Observable<List<GuadanList>> getObservable = Credential
                .sharedInstance().cachedLogin().flatMap(new Func1<BusinessLogin, Observable<HTTPResult<List<GuadanList>>>>() {
                    @Override
                    public Observable<HTTPResult<List<GuadanList>>> call(BusinessLogin cred) {
                        return api.listGuadans(cred.access_token);
                    }
                }).doOnNext(new HTTPResult.HTTPResultProcessor<List<GuadanList>>())
                .map(new Func1<HTTPResult<List<GuadanList>>, List<GuadanList>>() {
                    @Override
                    public List<GuadanList> call(HTTPResult<List<GuadanList>> res) {
                        return res.getData();
                    }
                });
        return ApiManager.sharedInstance().threadHandle(getObservable);
    }

    /**
     * Uses the same chain as listGuadans, but requests the lines of the one held order named by
     * orderId.
     */
    @Override
    public Observable<List<GuadanInfos>> getGuadanDetail(final String orderId) {
        Observable<List<GuadanInfos>> getObservable = Credential
                .sharedInstance().cachedLogin().flatMap(new Func1<BusinessLogin, Observable<HTTPResult<List<GuadanInfos>>>>() {
                    @Override
                    public Observable<HTTPResult<List<GuadanInfos>>> call(BusinessLogin cred) {
                        return api.getGuadanDetail(cred.access_token,orderId);
                    }
                }).doOnNext(new HTTPResult.HTTPResultProcessor<List<GuadanInfos>>())
                .map(new Func1<HTTPResult<List<GuadanInfos>>, List<GuadanInfos>>() {
                    @Override
                    public List<GuadanInfos> call(HTTPResult<List<GuadanInfos>> res) {
                        return res.getData();
                    }
                });
        return ApiManager.sharedInstance().threadHandle(getObservable);
    }

    /**
     * Deletes a held order. A response with null data is turned into an ApiException; RxJava's map
     * delivers it to subscribers as onError instead of emitting a value.
     */
    @Override
    public Observable<Boolean> deleteGuadan(@NonNull final String orderID){
        Observable<Boolean> getObservable = Credential
                .sharedInstance().cachedLogin().flatMap(new Func1<BusinessLogin, Observable<HTTPResult<Boolean>>>() {
                    @Override
                    public Observable<HTTPResult<Boolean>> call(BusinessLogin cred) {
                        return api.deleteGuadan(cred.access_token,orderID);

                    }
                }).doOnNext(new HTTPResult.HTTPResultProcessor<Boolean>())
                .map(new Func1<HTTPResult<Boolean>, Boolean>() {
                    @Override
                    public Boolean call(HTTPResult<Boolean> res) {
                        if(res.getData() == null) {
                            throw new ApiException(res);
                        }
                        return res.getData();
                    }
                });
        return ApiManager.sharedInstance().threadHandle(getObservable);
    }
}
