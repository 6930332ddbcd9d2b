package com.obderen.api;

import android.support.annotation.NonNull;

import com.obderen.bean.recharge.SaleRecord;
import com.obderen.bean.user.MeterInfo;
import com.obderen.bean.user.MeterRecord;
import com.obderen.bean.user.User;
import com.obderen.bean.user.UserFilter;
import com.obderen.bean.user.UserList;
import com.obderen.bean.user.UserStatisticsInfo;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 生意（用户）接口
 */
public interface IUserApi {

    // 查询会员列表
    @GET("api/user")
    Observable<HTTPResult<List<User>>> listUsers(@QueryMap @NonNull Map<String, Object> searchParam);

    // 查询会员列表
    @GET("api/user/GetMemberList")
    Observable<HTTPResult<UserList>> getMemberList(@QueryMap @NonNull Map<String, Object> searchParam);

    // 获取单个会员信息
    @GET("api/User/{id}")
    Observable<HTTPResult<User>> getUser(@Path("id") @NonNull String userId, @Query("key") @NonNull String searchKeyKey);

    // 增加会员
    @POST("api/User/{key}")
    Observable<HTTPResult<Object>> addUser(@Path("key") @NonNull String searchKeyKey,
                                    @Body @NonNull Map<String, Object> addUserRequest);


    // 编辑会员
    @PUT("api/User/{key}")
    Observable<HTTPResult<String>> modifyUser(@Path("key") @NonNull String searchKeyKey,
                                                  @Body @NonNull Map<String, Object> modifyUserRequest);

    // 获取会员筛选
    @GET("api/user/GetMemeberFilters")
    Observable<HTTPResult<UserFilter>> getUserFilters(@Query("key") @NonNull String searchKeyKey);

    // 根据条件筛选会员
    @GET("api/user/GetUserListByFilters")
    Observable<HTTPResult<List<User>>> getUserListByFilters(@QueryMap Map<String, Object> searchParam);

    // 获取会员的电表卡
    @GET("ACharge")
    Observable<HTTPResult<List<MeterInfo>>> getMemberMeterCard(@Query("key") @NonNull String searchKeyKey,
                                                               @Query("id") @NonNull String userId);

    // 获取会员统计
    @GET("api/user/GetUser_Coutnt")
    Observable<HTTPResult<UserStatisticsInfo>> countUsers(@Query("key") @NonNull String searchKeyKey);

    // 发送短信
    @POST("https://203.0.113.10:81/api/user/SendSms")
    Observable<HTTPResult<String>> sendSms(@Body @NonNull Map<String, Object> sendSMSRequest);

    // 删除会员
    @POST("api/User/DeleteMember")
    Observable<HTTPResult<String>> deleteUser(@Query("key") @NonNull String searchKeyKey,
                                              @Query("userId") @NonNull String businessId,
                                              @Query("memberId") @NonNull String memberId);

    // 会员充值：充值金额与赠送金额都记入余额
    @POST("api/user/Recharge")
    Observable<HTTPResult<User>> recharge(@Query("key") @NonNull String searchKeyKey,
                                          @Body @NonNull Map<String, Object> rechargeRequest);

    // 新增计次卡
    @POST("api/user/AddMeterCard")
    Observable<HTTPResult<MeterInfo>> addMeterCard(@Query("key") @NonNull String searchKeyKey,
                                                   @Body @NonNull Map<String, Object> meterCardRequest);

    // 计次卡充次记录
    @GET("api/user/GetMeterCardRecords")
    Observable<HTTPResult<List<MeterRecord>>> getMeterCardRecords(@Query("key") @NonNull String searchKeyKey,
                                                                  @Query("memberId") @NonNull String memberId);

    // 会员消费记录
    @GET("api/user/GetMemberConsumption")
    Observable<HTTPResult<List<SaleRecord>>> getMemberConsumption(@Query("key") @NonNull String searchKeyKey,
                                                                         @Query("memberId") @NonNull String memberId);
}
