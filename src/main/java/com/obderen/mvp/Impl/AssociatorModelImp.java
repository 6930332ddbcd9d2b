package com.obderen.mvp.Impl;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obderen.api.ApiException;
import com.obderen.api.ApiManager;
import com.obderen.api.ApiManager.Request;
import com.obderen.api.HTTPResult;
import com.obderen.api.IUserApi;
import com.obderen.bean.recharge.SaleRecord;
import com.obderen.bean.user.MeterInfo;
import com.obderen.bean.user.MeterRecord;
import com.obderen.bean.user.User;
import com.obderen.bean.user.UserFilter;
import com.obderen.bean.user.UserList;
import com.obderen.mvp.model.AssociatorModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Model of the member (会员) screens on IUserApi. Every call takes the cached login, sends its
 * access token as key, and leaves through ApiManager.threadHandle, so subscribers run on the main
 * thread. A refused reply reaches onError as an ApiException with the server's message.
 */
public class AssociatorModelImp implements AssociatorModel {

    /** Members per page; the screens take a shorter page as the last one. */
    public static final int PAGE_SIZE = 20;

    protected final IUserApi api;

    {
        api = ApiManager.sharedInstance().createService(IUserApi.class);
    }




    /**
     * The members found, or null when none matched: the screens show their "no result" view (or
     * result code) for null.
     */
    private Observable<List<User>> found(Request<List<User>> request) {
        return ApiManager.sharedInstance().threadHandle(ApiManager.sharedInstance().send(request).map(new Func1<HTTPResult<List<User>>, List<User>>() {
            @Override
            public List<User> call(HTTPResult<List<User>> result) {
                if (!result.isSuccess()) {
                    throw new ApiException(result);
                }
                return result.getData() == null || result.getData().isEmpty() ? null : result.getData();
            }
        }));
    }

    /** True once the server has done the action; a refused action is an error. */
    private Observable<Boolean> done(Request<String> request) {
        return ApiManager.sharedInstance().threadHandle(ApiManager.sharedInstance().send(request).map(new Func1<HTTPResult<String>, Boolean>() {
            @Override
            public Boolean call(HTTPResult<String> result) {
                if (result.isSuccess()) {
                    return true;
                }
                throw new ApiException(result);
            }
        }));
    }

    private static Map<String, Object> page(String token, int pageNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", token);
        params.put("pageIndex", pageNo);
        params.put("pageSize", PAGE_SIZE);
        return params;
    }

    /** The member's fields as the request body of api/User/{key}. */
    private static Map<String, Object> body(User user) {
        Gson gson = ApiManager.gson();
        return gson.fromJson(gson.toJson(user), new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    @Override
    public Observable<UserList> getMemberList(final int pageNo) {
        return ApiManager.sharedInstance().data(new Request<UserList>() {
            @Override
            public Observable<HTTPResult<UserList>> send(String token) {
                return api.getMemberList(page(token, pageNo));
            }
        });
    }

    @Override
    public Observable<UserFilter> getFilters() {
        return ApiManager.sharedInstance().data(new Request<UserFilter>() {
            @Override
            public Observable<HTTPResult<UserFilter>> send(String token) {
                return api.getUserFilters(token);
            }
        });
    }

    /** Members whose card number, name or phone contains the keyword; null when none does. */
    @Override
    public Observable<List<User>> searchAssociators(@NonNull final String keyword) {
        return found(new Request<List<User>>() {
            @Override
            public Observable<HTTPResult<List<User>>> send(String token) {
                Map<String, Object> params = new HashMap<>();
                params.put("key", token);
                params.put("keyword", keyword);
                return api.listUsers(params);
            }
        });
    }

    /** Members that pass the filters of ApiParamsManager.getUserListByFilters; null when none does. */
    public Observable<List<User>> getUserListByFilters(final Map<String, Object> params) {
        return found(new Request<List<User>>() {
            @Override
            public Observable<HTTPResult<List<User>>> send(String token) {
                Map<String, Object> query = new HashMap<>(params);
                query.put("key", token);
                return api.getUserListByFilters(query);
            }
        });
    }

    /** Stores the new member; emits the member as the server keeps it (with its member_id). */
    @Override
    public Observable<User> addAssociator(@NonNull final User user) {
        return ApiManager.sharedInstance().data(new Request<Object>() {
            @Override
            public Observable<HTTPResult<Object>> send(String token) {
                return api.addUser(token, body(user));
            }
        }).map(new Func1<Object, User>() {
            @Override
            public User call(Object kept) {
                Gson gson = ApiManager.gson();
                return gson.fromJson(gson.toJsonTree(kept), User.class);
            }
        });
    }

    /**
     * Deletes a member. The detail screen passes the member's user_id (the shop's id) and its
     * member_id, in that order; the token comes from the login.
     */
    @Override
    public Observable<Boolean> deleteAssociator(@NonNull final String userId, @NonNull final String memberId) {
        return done(new Request<String>() {
            @Override
            public Observable<HTTPResult<String>> send(String token) {
                return api.deleteUser(token, userId, memberId);
            }
        });
    }

    @Override
    public Observable<User> getAssociatorDetials(@NonNull final String userId) {
        return ApiManager.sharedInstance().data(new Request<User>() {
            @Override
            public Observable<HTTPResult<User>> send(String token) {
                return api.getUser(userId, token);
            }
        });
    }

    /**
     * Sends one text message to each phone: the template's variables are replaced by params. The
     * reply comes back unwrapped, for the caller to check isSuccess.
     */
    @Override
    public Observable<HTTPResult> sendSms(@NonNull final String[] phones, @NonNull final String[] params,
                                         @NonNull final String channelId, @NonNull final String templateCode,
                                         final int eventType) {
        Observable<HTTPResult> observable = ApiManager.sharedInstance().send(new Request<String>() {
            @Override
            public Observable<HTTPResult<String>> send(String token) {
                Map<String, Object> body = new HashMap<>();
                body.put("key", token);
                body.put("phones", Arrays.asList(phones));
                body.put("params", Arrays.asList(params));
                body.put("channelId", channelId);
                body.put("templateCode", templateCode);
                body.put("eventType", eventType);
                return api.sendSms(body);
            }
        }).map(new Func1<HTTPResult<String>, HTTPResult>() {
            @Override
            public HTTPResult call(HTTPResult<String> result) {
                return result;
            }
        });
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    @Override
    public Observable<Boolean> modifyAssociator(@NonNull final User user) {
        return done(new Request<String>() {
            @Override
            public Observable<HTTPResult<String>> send(String token) {
                return api.modifyUser(token, body(user));
            }
        });
    }

    /**
     * Tops up a member's stored value. The recharge screen passes (member_id, the amount charged,
     * the bonus amount 赠送金额, the payment label, the remark, send an SMS); the server adds both
     * amounts to the balance and returns the whole member.
     */
    @Override
    public Observable<User> associatorRecharge(@NonNull final String memberId, @NonNull final String money,
                                               @NonNull final String giveMoney, @NonNull final String method,
                                               @NonNull final String remark, final boolean isSms) {
        return ApiManager.sharedInstance().data(new Request<User>() {
            @Override
            public Observable<HTTPResult<User>> send(String token) {
                Map<String, Object> body = new HashMap<>();
                body.put("member_id", memberId);
                body.put("recharge_money", money);
                body.put("give_money", giveMoney);
                body.put("payment_method", method);
                body.put("remark", remark);
                body.put("send_sms", isSms);
                return api.recharge(token, body);
            }
        });
    }

    /** The member's count cards (an empty list when there are none). */
    @Override
    public Observable<List<MeterInfo>> getMemberMeterCard(@NonNull final String memberId) {
        return ApiManager.sharedInstance().data(new Request<List<MeterInfo>>() {
            @Override
            public Observable<HTTPResult<List<MeterInfo>>> send(String token) {
                return api.getMemberMeterCard(token, memberId);
            }
        });
    }

    @Override
    public Observable<List<User>> getAssociatorList(final int pageNo) {
        return ApiManager.sharedInstance().data(new Request<List<User>>() {
            @Override
            public Observable<HTTPResult<List<User>>> send(String token) {
                return api.listUsers(page(token, pageNo));
            }
        });
    }

    /**
     * Charges a new count card for a member: counts uses of the product category, paid with
     * money by method, valid until endDate ("yyyy-M-d", may be empty). Emits the card as kept.
     */
    public Observable<MeterInfo> addMeterCard(final String memberId, final int productCategoryId,
                                              final String categoryName, final String counts,
                                              final String money, final String method, final String endDate) {
        return ApiManager.sharedInstance().data(new Request<MeterInfo>() {
            @Override
            public Observable<HTTPResult<MeterInfo>> send(String token) {
                Map<String, Object> body = new HashMap<>();
                body.put("member_id", memberId);
                body.put("productcategory_id", productCategoryId);
                body.put("sv_p_name", categoryName);
                body.put("sv_mcc_count", counts);
                body.put("sv_mcc_money", money);
                body.put("payment_method", method);
                body.put("validity_date", endDate);
                return api.addMeterCard(token, body);
            }
        });
    }

    /** The member's past sales, newest first. */
    public Observable<List<SaleRecord>> getMemberConsumption(final String memberId) {
        return ApiManager.sharedInstance().data(new Request<List<SaleRecord>>() {
            @Override
            public Observable<HTTPResult<List<SaleRecord>>> send(String token) {
                return api.getMemberConsumption(token, memberId);
            }
        });
    }

    /** The charges of the member's count cards, newest first. */
    public Observable<List<MeterRecord>> getMeterCardRecords(final String memberId) {
        return ApiManager.sharedInstance().data(new Request<List<MeterRecord>>() {
            @Override
            public Observable<HTTPResult<List<MeterRecord>>> send(String token) {
                return api.getMeterCardRecords(token, memberId);
            }
        });
    }
}
