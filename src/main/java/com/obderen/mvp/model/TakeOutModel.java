package com.obderen.mvp.model;

import android.support.annotation.NonNull;

import com.obderen.api.HTTPResult;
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

import java.util.List;

import rx.Observable;

/**
 * 外卖订单model
 */
public interface TakeOutModel {
    /**
     * 查询订单商品详情
     *
     * @return 订单商品详情
     */
    Observable<OrderDetailInfo> getQueryOrderInfo(@NonNull int platform, @NonNull long id);

    /**
     * 获取各平台餐品销售额、销售量
     *
     * @return 餐品销售额、销售量
     */
    Observable<TakeOutFoodSalesInfo> GetCountProductTop(@NonNull int pageSize);

    /**
     * 获取外卖平台
     *
     * @return 开通的外卖平台
     */
    Observable<TakeOutBindInfo> getTakeOutList();

    /**
     * 第一步获取外卖平台绑定门店列表
     *
     * @return 开通的外卖平台
     */
    Observable<List<TakeOutShopInfo>> getTakeOutPlatformList();

    /**
     * 第二步绑定门店
     */
    Observable<String> BindShop(@NonNull int plat, @NonNull String appPoiCode);


    /**
     * 门店解绑
     */
    Observable<String> UnBindShop(@NonNull int dataType);


    /**
     * 获取外卖单
     *
     * @return 外卖订单
     */
    Observable<List<OrderInfo>> getTakeOutOrderPage(@NonNull int pageIndex, @NonNull int pageSize, @NonNull int queryDayType,
                                                    @NonNull int takeOutFoodType, @NonNull int apiOrderStatus);

    /**
     * 外卖订单全部打印
     */
    Observable<List<OrderInfo>> getTakeOutFoodOrderPrint();

    /**
     * 订单确认
     */
    Observable<HTTPResult> confirmOrderByOrder(@NonNull int take_type, @NonNull long order_id);

    /**
     * 订单取消
     */
    Observable<HTTPResult> cancelOrderByOrder(@NonNull int take_type, @NonNull long order_id,
                                              @NonNull String reason_code, @NonNull String reason);

    /**
     * 订单送达
     */
    Observable<HTTPResult> deliveredOrderOrderId(long order_id, int take_type);

    /**
     * 订单配送
     */
    Observable<HTTPResult> deliveringOrderByOrder(@NonNull long order_id,
                                                  @NonNull String courierName,
                                                  @NonNull String courierPhone);

    /**
     * 获取用户自动接单配置
     */
    Observable<HTTPResult> getUserConfigToAutoOrder();

    /**
     * 保存自动接单配置
     */
    Observable<HTTPResult> saveAutoOrderConfig(boolean isAutoOrderPrint);

    /**
     * 拒绝退款
     */
    Observable<HTTPResult> rejectRefundByOrder(@NonNull int take_type, @NonNull long order_id,
                                               @NonNull String reject_reason);

    /**
     * 同意退款
     */
    Observable<HTTPResult> agreeRefundByOrder(@NonNull int take_type, @NonNull long
            order_id, @NonNull String remark);

    /**
     * 获取查看商户信息
     */
    Observable<List<ToBDshopDetailInfo>> getBDshopDetail(String bindAppPoiCode, @NonNull int take_type);

    /**
     * 获取用户明细各平台客户数
     */
    Observable<List<TakeOutCountCustomerInfo>> getTakeOutCountCustomer(int pageIndex, int pageSize, int queryDayType, int takeOutFoodType, int apiOrderStatus);

    /**
     * 获取查看饿了么商户信息
     */
    Observable<ToELMshopDetailInfo> getELMshopDetail(String bindAppPoiCode, @NonNull int take_type);
    /**
     * 获取查看美团商户信息
     */
    Observable<List<ToShopDetailInfo>> getTOshopDetail(String bindAppPoiCode, @NonNull int take_type);

    /**
     * 获取订单平台信息
     */
    Observable<List<TakeOutPlatformMoneyInfo>> getTakeOutCountPlatform(int pageIndex, int pageSize, int queryDayType, int takeOutFoodType, int apiOrderStatus);

    /**
     *
     * @return 查看商家交易数据
     */
    Observable<OrderRecordInfo> getTodayDealData(@NonNull int pageSize);
    /**
     * 预创建发单
     *
     */
    Observable<HTTPResult> prepareZbDispatch(long orderId, float shippingFee, float tipAmount);
    /**
     * 修改订单配送小费
     */
    Observable<HTTPResult> updateZbDispatchTip(long OrderId, float tip);
    /**
     * 取消配送
     */
    Observable<HTTPResult> cancelDispatch(long OrderId);
    /**
     * 正式创建发单
     */
    Observable<HTTPResult> confirmZbDispatch(long OrderId);
    /**
     * 获取发单配送费信息
     */
    Observable<List<DispatchCostInfo>> getQueryZbShippingFeeOrderIds(long OrderId);



    /**
     * 配送下单
     */
    Observable<HTTPResult> dispatchShipOrderId(long OrderId);

    /**
     * 饿了么 呼叫配送
     */
    Observable<HTTPResult> eleMeCallDelivery(long orderId, int fee);

    /**
     * 饿了么 取消配送
     */
    Observable<HTTPResult> eleMeCancelDelivery(long OrderId);
}
