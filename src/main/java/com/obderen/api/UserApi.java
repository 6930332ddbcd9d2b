package com.obderen.api;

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
     * @param registerRequest 登录信息
     * @return 返回结果
     */
    @POST("api/Login/UserLogin")
    Observable<HTTPResult<BusinessLogin>> login(@Body Map<String, Object> registerRequest);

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
    @GET("http://api.vendor.example/system/index")
    Observable<HTTPResult<BusinessIndex>> homeIndex(@Query("key") String searchKeyKey);

    /**
     * 获取用户信息
     * @param searchKeyKey SearchKey
     * @return 返回结果
     */
    @GET("http://api.vendor.example/system/GetUserInfo")
    Observable<HTTPResult<BusinessInfo>> getUserInfo(@Query("key") String searchKeyKey);

}
