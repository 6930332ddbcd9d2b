package com.obderen.mvp.model;

import android.support.annotation.NonNull;

import com.obderen.api.HTTPResult;
import com.obderen.bean.user.MeterInfo;
import com.obderen.bean.user.User;
import com.obderen.bean.user.UserFilter;
import com.obderen.bean.user.UserList;

import java.util.List;

import rx.Observable;

/**
 * Member (会员) operations; every call returns an rx Observable and does no work until subscribed.
 * getMemberList returns a UserList wrapper, while searchAssociators and getAssociatorList return a
 * bare List that carries no "has more" flag. Recharge amounts are passed as a String (money), not a
 * number. deleteAssociator and modifyAssociator report only a Boolean, while addAssociator and
 * associatorRecharge return the updated User.
 */
public interface AssociatorModel {
    /**
     * 获取会员列表
     *
     * @param pageNo 页码
     * @return 会员列表
     */
    Observable<UserList> getMemberList(int pageNo);

    /**
     * 获取会员筛选条件
     *
     * @return 筛选条件
     */
    Observable<UserFilter> getFilters();

    /**
     * 搜索会员
     *
     * @param keyword 搜索关键字
     * @return 用户列表，无是否还有更多
     */
    Observable<List<User>> searchAssociators(@NonNull String keyword);

    /**
     * 添加会员
     *
     * @param user 会员信息
     * @return 新增后的用户信息
     */
    Observable<User> addAssociator(@NonNull User user);

    /**
     * 删除会员
     *
     * @param userId   用户ID
     * @param memberId 会员ID
     * @return true if success
     */
    Observable<Boolean> deleteAssociator(@NonNull String userId, @NonNull String memberId);

    /**
     * 预览会员信息
     *
     * @param userId 用户ID
     * @return 会员信息
     */
    Observable<User> getAssociatorDetials(@NonNull String userId);

    /**
     * 发送短信
     *
     * @param phones       收信手机号码
     * @param params       需要替换的变量
     * @param channelId    渠道
     * @param templateCode 短信模板编号
     * @param eventType    事件类型
     * @return 发送状态
     */
    Observable<HTTPResult> sendSms(@NonNull String[] phones,
                                          @NonNull String[] params,
                                          @NonNull String channelId,
                                          @NonNull String templateCode,
                                          int eventType);

    /**
     * 修改会员信息
     *
     * @param user 会员信息
     * @return true if success
     */
    Observable<Boolean> modifyAssociator(@NonNull User user);

    /**
     * 会员充值
     *
     * @param memberId  会员ID
     * @param money     充值金额
     * @param giveMoney 赠送金额
     * @param method 充值类型
     * @param remark 充值记录备注
     * @param isSms  是否发送短信
     * @return 充值后的用户信息
     */
    Observable<User> associatorRecharge(@NonNull String memberId,
                                               @NonNull String money,
                                               @NonNull String giveMoney,
                                               @NonNull String method,
                                               @NonNull String remark,
                                               boolean isSms);

    /**
     * 获取会员计次卡
     *
     * @param memberId 会员ID
     * @return 计次卡列表
     */
    Observable<List<MeterInfo>> getMemberMeterCard(@NonNull String memberId);

    /**
     * 获取分页会员
     *
     * @param pageNo 页码
     * @return 会员列表
     */
    Observable<List<User>> getAssociatorList(int pageNo);
}
