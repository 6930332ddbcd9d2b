package com.obderen.api;

import com.obderen.bean.business.AppVersion;
import com.obderen.bean.business.BusinessIndex;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.business.BusinessLogin;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 生意（用户）接口
 */
public interface UserApi {

    /**
     * 登录
     * @param loginRequest 登录信息
     * @return 返回结果
     */
    @POST("api/Login/UserLogin")
    Observable<HTTPResult<BusinessLogin>> login(@Body Map<String, Object> loginRequest);

    /**
     * 注册用户
     * @param registerRequest 注册用户的信息
     * @return 返回结果
     */
    @POST("api/login/UserRegister")
    Observable<HTTPResult> register(@Body Map<String, Object> registerRequest);

    /**
     * 首页信息
     * @param searchKeyKey SearchKey
     * @return 返回结果
     */
    @GET("https://api.vendor.example/system/index")
    Observable<HTTPResult<BusinessIndex>> homeIndex(@Query("key") String searchKeyKey);

    /**
     * 获取用户信息
     * @param searchKeyKey SearchKey
     * @return 返回结果
     */
    @GET("https://api.vendor.example/system/GetUserInfo")
    Observable<HTTPResult<BusinessInfo>> getUserInfo(@Query("key") String searchKeyKey);

    /**
     * 按用户编号获取用户信息
     */
    @GET("api/user/GetUserInfoById")
    Observable<HTTPResult<BusinessInfo>> getUserInfoById(@Query("userId") String userId, @Query("key") String key);

    /**
     * 修改商户信息
     */
    @POST("api/user/ModifyBusiness")
    Observable<HTTPResult> modifyBusiness(@Query("key") String key, @Body BusinessInfo businessInfo);

    /**
     * 修改密码，密码均为MD5
     */
    @POST("api/user/ModifyPassword")
    Observable<HTTPResult> modifyPassword(@Query("key") String key, @Body Map<String, Object> passwords);

    /**
     * 意见反馈
     */
    @POST("api/user/Feedback")
    Observable<HTTPResult> feedback(@Query("key") String key, @Body Map<String, Object> feedback);

    /**
     * 发送验证码（注册、找回密码）
     */
    @POST("api/login/SendVerifyCode")
    Observable<HTTPResult> sendVerifyCode(@Query("phone") String phone);

    /**
     * 核对验证码
     */
    @POST("api/login/CheckVerifyCode")
    Observable<HTTPResult> checkVerifyCode(@Query("phone") String phone, @Query("code") String code);

    /**
     * 找回密码，新密码为MD5
     */
    @POST("api/login/RetrievePassword")
    Observable<HTTPResult> retrievePassword(@Body Map<String, Object> retrieveRequest);

    /**
     * 检查版本更新
     */
    @GET("api/system/CheckVersion")
    Observable<HTTPResult<AppVersion>> checkVersion(@Query("versionCode") int versionCode, @Query("versionName") String versionName,
                                                    @Query("model") String model, @Query("channel") String channel);

}
