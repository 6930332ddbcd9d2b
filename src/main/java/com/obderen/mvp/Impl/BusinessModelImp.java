/*
 * Turns the shop account's UserApi calls into Observables of two kinds: data replies go through
 * Unwrap and emit their payload, while action replies go through succeeded and emit true. In both,
 * a refused reply ends in an ApiException. Calls that need a login first wait for Credential's
 * cached login, then pass its access_token as the key, either inline or through withToken.
 * Passwords are sent only as hex MD5 hashes. Most calls are scheduled by ApiManager.threadHandle;
 * login, getUserInfo and getUserInfoById return the raw API chain.
 */
package com.obderen.mvp.Impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obderen.Credential;
import com.obderen.PrefsKeeper;
import com.obderen.App;
import com.obderen.api.ApiException;
import com.obderen.api.ApiManager;
import com.obderen.api.HTTPResult;
import com.obderen.api.UserApi;
import com.obderen.bean.business.AppVersion;
import com.obderen.bean.business.BusinessIndex;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.business.BusinessLogin;
import com.obderen.mvp.model.BusinessModel;

import org.apache.commons.codec.digest.DigestUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The shop account's calls on UserApi: login, register, verification codes, passwords, the shop's
 * details, the home page's figures and the version check. Calls after login take the cached
 * login's token.
 */
public class BusinessModelImp implements BusinessModel {

    /**
     * One service proxy per instance, shared by every method below.
     */
    private final UserApi api = ApiManager.sharedInstance().createService(UserApi.class);

    @Override
    public Observable<BusinessLogin> login(@NonNull Map<String, Object> params) {
        // A refused login must end in onError: the login screen takes every value as success.
        return api.login(params).map(new Unwrap<BusinessLogin>());
    }

    @Override
    public Observable<Boolean> register(@NonNull String name, @NonNull String password,
                                        @NonNull String phone, @NonNull String code) {
        Map<String, Object> body = new HashMap<>();
        body.put("name", name);
        // The body carries only the hex MD5 of the password, under "hashPassword"; retrieve and
        // modifypsw hash in the same way.
        body.put("hashPassword", DigestUtils.md5Hex(password));
        body.put("phone", phone);
        body.put("code", code);
        return ApiManager.sharedInstance().threadHandle(succeeded(api.register(body)));
    }

    @Override
    public Observable<Boolean> ResendVerificationCode(@NonNull String phone) {
        // Sends the same request as sendVerifyCode.
        return sendVerifyCode(phone);
    }

    @Override
    public Observable<Boolean> checkOutVerifyCode(@NonNull String phone, @NonNull String verifyCode) {
        return ApiManager.sharedInstance().threadHandle(succeeded(api.checkVerifyCode(phone, verifyCode)));
    }

    @Override
    public Observable<BusinessIndex> getHomeIndex() {
        // The request is built only once the cached login emits. Unwrap then turns a refused or
        // empty reply into onError, so the observable never emits a null BusinessIndex.
        Observable<BusinessIndex> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult<BusinessIndex>>>() {
                    @Override
                    public Observable<HTTPResult<BusinessIndex>> call(BusinessLogin businessLogin) {
                        return api.homeIndex(businessLogin.access_token);
                    }
                }).map(new Unwrap<BusinessIndex>());
        return ApiManager.sharedInstance().threadHandle(observable);
    }

    @Override
    public Observable<Boolean> sendVerifyCode(@NonNull String phone) {
        return ApiManager.sharedInstance().threadHandle(succeeded(api.sendVerifyCode(phone)));
    }

    @Override
    public Observable<Boolean> retrieve(@NonNull String phone, @NonNull String password, @NonNull String code) {
        Map<String, Object> body = new HashMap<>();
        body.put("phone", phone);
        body.put("hashPassword", DigestUtils.md5Hex(password));
        body.put("code", code);
        return ApiManager.sharedInstance().threadHandle(succeeded(api.retrievePassword(body)));
    }

    @Override
    public Observable<Boolean> feedback(@NonNull final String type, @Nullable final String content) {
        return withToken(new Func1<String, Observable<HTTPResult>>() {
            @Override
            public Observable<HTTPResult> call(String key) {
                Map<String, Object> body = new HashMap<>();
                body.put("type", type);
                body.put("content", content);
                return api.feedback(key, body);
            }
        });
    }

    @Override
    public Observable<Boolean> modifypsw(@NonNull final String oldPsw, @NonNull String newPsw, @NonNull String repeat) {
        // The check runs before anything is sent, so a mismatch fails at once without touching the
        // server or the stored credential.
        if (!newPsw.equals(repeat)) {
            return Observable.error(new IllegalArgumentException("两次输入的新密码不一致"));
        }
        // The hash is computed once so that the value sent and the value stored in doOnNext are
        // the same.
        final String newHash = DigestUtils.md5Hex(newPsw);
        return withToken(new Func1<String, Observable<HTTPResult>>() {
            @Override
            public Observable<HTTPResult> call(String key) {
                Map<String, Object> body = new HashMap<>();
                body.put("oldPassword", DigestUtils.md5Hex(oldPsw));
                body.put("newPassword", newHash);
                return api.modifyPassword(key, body);
            }
        }).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean ok) {
                // The silent re-login uses the stored hash: keep it the new password's.
                Credential credential = Credential.sharedInstance();
                credential.MD5Passwd = newHash;
                // Persists the updated credential right away, so the new hash is kept beyond this
                // session.
                PrefsKeeper.write(App.get(), credential);
            }
        });
    }

    @Override
    public Observable<BusinessInfo> getUserInfo(@NonNull String token) {
        // The caller supplies the token; nothing here waits for the cached login or applies
        // threadHandle.
        return api.getUserInfo(token).map(new Unwrap<BusinessInfo>());
    }

    @Override
    public Observable<Boolean> modifyBusiness(@NonNull final BusinessInfo businessInfo) {
        return withToken(new Func1<String, Observable<HTTPResult>>() {
            @Override
            public Observable<HTTPResult> call(String key) {
                return api.modifyBusiness(key, businessInfo);
            }
        }).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean ok) {
                // Runs only after the server accepts the change; a failed modify keeps the cached
                // shop details.
                Credential.sharedInstance().clearBusinessInfo();
            }
        });
    }

    @Override
    public Observable<BusinessInfo> getUserInfoById(@NonNull String userId, @NonNull String token) {
        return api.getUserInfoById(userId, token).map(new Unwrap<BusinessInfo>());
    }

    @Override
    public Observable<AppVersion> checkVersion(@NonNull int apkVersionCode, @NonNull String versionName,
                                               @NonNull String model, @NonNull String channel) {
        // Unwrap fails when the reply has no data, so a version reply without an AppVersion
        // reaches onError instead of onNext.
        return ApiManager.sharedInstance().threadHandle(
                api.checkVersion(apkVersionCode, versionName, model, channel).map(new Unwrap<AppVersion>()));
    }

    /**
     * Shared path for action calls after login: it gets the token from the cached login, hands it
     * to call, then maps the reply to true through succeeded and threadHandle.
     */
    private Observable<Boolean> withToken(final Func1<String, Observable<HTTPResult>> call) {
        Observable<HTTPResult> observable = Credential.sharedInstance().cachedLogin()
                .flatMap(new Func1<BusinessLogin, Observable<HTTPResult>>() {
                    @Override
                    public Observable<HTTPResult> call(BusinessLogin businessLogin) {
                        return call.call(businessLogin.access_token);
                    }
                });
        return ApiManager.sharedInstance().threadHandle(succeeded(observable));
    }

    /** true for a reply that succeeded; a refused one ends in ApiException with its message. */
    private static Observable<Boolean> succeeded(Observable<HTTPResult> observable) {
        // The processor sees every reply, refused ones included, before the success check.
        return observable.doOnNext(new HTTPResult.HTTPResultProcessor()).map(new Func1<HTTPResult, Boolean>() {
            @Override
            public Boolean call(HTTPResult result) {
                if (result.isSuccess()) {
                    return true;
                }
                // The exception carries the whole result, so the subscriber's onError gets the
                // server's reply.
                throw new ApiException(result);
            }
        });
    }

    /**
     * Maps a data reply to its payload. Both a refusal and a success with null data throw, so
     * subscribers never receive null.
     */
    private static class Unwrap<T> implements Func1<HTTPResult<T>, T> {
        @Override
        public T call(HTTPResult<T> result) {
            // The processor is called directly here, before the check, matching what succeeded
            // does with doOnNext.
            new HTTPResult.HTTPResultProcessor<T>().call(result);
            // For example, a reply with isSuccess true but getData null falls through to the throw
            // below.
            if (result.isSuccess() && result.getData() != null) {
                return result.getData();
            }
            throw new ApiException(result);
        }
    }
}
