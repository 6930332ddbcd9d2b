package com.obderen.mvp.model;

import android.support.annotation.NonNull;

import com.obderen.api.HTTPResult;
import com.obderen.bean.trade.GuadanInfos;
import com.obderen.bean.trade.GuadanList;
import com.obderen.bean.trade.ResultOrderSubmit;

import java.util.List;

import rx.Observable;

/**
 * 挂单 and order operations. deleteGuadan reports success as a Boolean. submitOrder wraps a typed
 * ResultOrderSubmit, and the other submit calls return a raw HTTPResult.
 */
public interface BillModel {
    /**
     * 查看挂单明细
     *
     * @return 挂单详情
     */
    Observable<List<GuadanInfos>> getGuadanDetail(String orderId);

    /**
     * 商品入库
     *
     * @return 请求结果
     */
    Observable<HTTPResult> stockingCommodity();

    /**
     * 提交挂单
     *
     * @return 请求结果
     */
    Observable<HTTPResult> submitGuadan(String withoutListId);

    /**
     * 挂单列表
     *
     * @return 挂单列表
     */
    Observable<List<GuadanList>> listGuadans();

    /**
     * 结算生成订单
     *
     * @return 订单提交结果
     */
    Observable<HTTPResult<ResultOrderSubmit>> submitOrder();

    /**
     * 删除挂单
     *
     * @param tradeLogId 挂单ID
     * @return true if success
     */
    Observable<Boolean> deleteGuadan(@NonNull String tradeLogId);

}
