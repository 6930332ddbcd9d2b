/*
 * Declares merchant-account operations, each returning an rx Observable: login, registration,
 * verification codes, password recovery and change, feedback, home-page data, merchant profile
 * reads and updates, and version checks. Eight of the thirteen calls report only a Boolean. The
 * profile lookups and the home, login and version calls return dedicated beans.
 */
package com.obderen.mvp.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obderen.bean.business.AppVersion;
import com.obderen.bean.business.BusinessIndex;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.business.BusinessLogin;

import java.util.Map;

import rx.Observable;

public interface BusinessModel {

    /**
     * Login takes its fields as a free-form map rather than typed arguments, so the keys to send
     * are agreed between the caller and the implementation, not checked here.
     */
    Observable<BusinessLogin> login(@NonNull Map<String, Object> params);

    /**
     * Registration reports only success as a Boolean and returns no account data, so a caller that
     * needs the merchant profile has to fetch it with a separate call.
     */
    Observable<Boolean> register(@NonNull String name, @NonNull String password,
                                 @NonNull String phone, @NonNull String code);

    /**
     *重新发验证码
     */

    Observable<Boolean> ResendVerificationCode(@NonNull String phone);

    /**
     *核对验证码
     */
    Observable<Boolean> checkOutVerifyCode(@NonNull String phone,@NonNull String verifyCode);

    /**
     * 获取首页数据
     */
    Observable<BusinessIndex> getHomeIndex();

    /**
     * 发送验证码
     */
    Observable<Boolean> sendVerifyCode(@NonNull String phone);

    /**
     * “找回密码”
     * phone 手机号码
     * password 新密码
     */
    Observable<Boolean> retrieve(@NonNull String phone, @NonNull String password, @NonNull String code);

    /**
     * feedback 意见反馈
     */
    Observable<Boolean> feedback(@NonNull String type, @Nullable String content);


    /**
     * 修改密码
     *
     * @return Observable<Boolean>
     */
    Observable<Boolean> modifypsw(@NonNull String oldPsw, @NonNull String newPsw, @NonNull String repeat);

    /**
     * 获取商户信息
     *
     * @return BusinessInfo
     */
    Observable<BusinessInfo> getUserInfo(@NonNull String token);

    /**
     * 修改商户信息
     *
     * @return Observable<Boolean>
     */
    Observable<Boolean> modifyBusiness(@NonNull BusinessInfo businessInfo);

    /**
     * 获取商户信息
     *
     * @return BusinessInfo
     */
    Observable<BusinessInfo> getUserInfoById(@NonNull String userId, @NonNull String token);

    /**
     * 检查版本更新
     */
     Observable<AppVersion> checkVersion(@NonNull int apkVersionCode,@NonNull String versionName,
                                         @NonNull String model,@NonNull String channel);
}
