/*
 * Singleton that holds the merchant's login state, saved to shared preferences through
 * PrefsKeeper, along with lazily built RxJava streams for login and business info. Each stream
 * sits in an AtomicReference and is made replayable with cache(), so all subscribers share one
 * request and its result until the reference is replaced. The info stream feeds the login stream's
 * access token into a user-info request. When login succeeds, doOnNext writes the new token and
 * expiry back to the fields and preferences. When a stream fails and no token is held, it is
 * replaced so the next subscription retries.
 */
package com.obderen;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.obderen.api.ApiException;
import com.obderen.api.ApiManager;
import com.obderen.api.ApiParamsManager;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.business.BusinessLogin;
import com.obderen.mvp.Impl.BusinessModelImp;
import com.obderen.mvp.model.BusinessModel;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class Credential implements PrefsKeeper.PrefsKeepable {

    private static Credential sharedInstance;
    private Credential() {

    }
    /**
     * The first call restores saved fields from preferences before returning, so callers see the
     * last persisted login state.
     */
    public static Credential sharedInstance() {
        if (sharedInstance == null) {
            synchronized (Credential.class) {
                sharedInstance = new Credential();
                PrefsKeeper.read(App.get(), sharedInstance);
            }
        }
        return sharedInstance;
    }

    public String tag;
    public String mobileNum;
    public String MD5Passwd;
    public String accessToken;
    public String validDate;
    public Boolean firstLaunch;

    /**
     * firstLaunch is unboxed here, so it must not be null; restore always gives it a value,
     * defaulting to true.
     */
    @Override
    public void save(SharedPreferences.Editor editor) {
        editor.putString("tag", tag);
        editor.putString("mobile_num", mobileNum);
        editor.putString("md5_password", MD5Passwd);
        editor.putString("access_token", accessToken);
        editor.putString("valid_date", validDate);
        editor.putBoolean("first_launch", firstLaunch);
    }

    @Override
    public void restore(SharedPreferences preferences) {
        // Missing keys give null strings and a firstLaunch of true.
        mobileNum = preferences.getString("mobile_num", null);
        MD5Passwd = preferences.getString("md5_password", null);
        accessToken = preferences.getString("access_token", null);
        validDate =  preferences.getString("valid_date", null);
        firstLaunch = preferences.getBoolean("first_launch", true);
    }

    @Override
    public void clear() {
        // Dropping both cached streams makes the next cachedLogin or cachedInfo build fresh ones;
        // tag and firstLaunch are kept.
        mLoginCache.set(null);
        mBzInfoCache.set(null);
        mobileNum = null;
        MD5Passwd = null;
        accessToken = null;
        validDate = null;
    }

    @Override
    public String getPrefsName() {
        return "Credential";
    }

    public void autoLogin() {
        // A stored mobile number and hashed password are required, because cachedLogin logs in
        // with them.
        if(mobileNum == null || MD5Passwd == null) {
            throw new RuntimeException("mobile num and password could not be null when auto login");
        }
        // Subscribing starts the shared login and info requests so their cached results are ready
        // for later subscribers; the empty callbacks discard results and errors.
        cachedLogin().subscribe(new Subscriber<BusinessLogin>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BusinessLogin businessLogin) {
            }
        });

        cachedInfo().subscribe(new Subscriber<BusinessInfo>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BusinessInfo businessInfo) {

            }
        });
    }

    public Observable<BusinessLogin> tryLogin(final String mobileNum, final String password, final String tag) {
        // Replaces any cached login with a new request that hashes the plain password; nothing is
        // sent until the returned stream is subscribed.
        mLoginCache.set(loginEntrance(mobileNum, password,tag, true, false));
        return mLoginCache.get();
    }
    public Observable<BusinessLogin> tryVisitorLogin() {
        // Same as tryLogin, but with fixed visitor credentials and tag.
        mLoginCache.set(loginEntrance("13800000000","YOUR_VISITOR_PASSWORD","waimai", true, false));
        return mLoginCache.get();
    }

    public Observable<BusinessLogin> cachedLogin() {
        // defer reads the cache at subscription time, so a stream installed later by tryLogin or
        // clearLoginCache is picked up.
        return Observable.defer(new Func0<Observable<BusinessLogin>>() {
            @Override
            public Observable<BusinessLogin> call() {
                Observable<BusinessLogin> observable = mLoginCache.get();
                if (observable == null) {
                    // The stored password is the hashed value saved by loginEntrance, so hashing
                    // is turned off.
                    observable = loginEntrance(mobileNum, MD5Passwd, "waimai",false, false);
                    // If another thread installed a stream first, that stream is used, so
                    // concurrent callers share one request.
                    if (!mLoginCache.compareAndSet(null, observable)) {
                        return mLoginCache.get();
                    }
                }
                return mLoginCache.get();
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A cached stream replays its error to every subscriber, so when no token is held
                // both cached streams are replaced to let the next subscription retry.
                if(Credential.sharedInstance().accessToken == null) {
                    clearLoginCache();
                }
            }
        });
    }

    public Observable<BusinessInfo> cachedInfo() {
        return Observable.defer(new Func0<Observable<BusinessInfo>>() {
            @Override
            public Observable<BusinessInfo> call() {
                Observable<BusinessInfo> observable = mBzInfoCache.get();
                if (observable == null) {
                    observable = infoForBusineess();
                    if (!mBzInfoCache.compareAndSet(null, observable)) {
                        return mBzInfoCache.get();
                    }
                }
                return mBzInfoCache.get();
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if(Credential.sharedInstance().accessToken == null) {
                    clearBusinessInfo();
                }
            }
        });
    }
    /**
     * Shares mBzInfoCache with cachedInfo: whichever stream is built first is returned by both,
     * and loginUsername is used only when the cache is empty.
     */
    public Observable<BusinessInfo> cachedInfo1(final String loginUsername) {
        return Observable.defer(new Func0<Observable<BusinessInfo>>() {
            @Override
            public Observable<BusinessInfo> call() {
                Observable<BusinessInfo> observable = mBzInfoCache.get();
                if (observable == null) {
                    observable = infoForBusineess1(loginUsername);
                    if (!mBzInfoCache.compareAndSet(null, observable)) {
                        return mBzInfoCache.get();
                    }
                }
                return mBzInfoCache.get();
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if(Credential.sharedInstance().accessToken == null) {
                    clearBusinessInfo();
                }
            }
        });
    }

    public void clearLoginCache() {
        // Both are rebuilt together because the info stream is chained to the login stream; the
        // tag is passed as empty.
        mLoginCache.set(loginEntrance(mobileNum, MD5Passwd,"", false, false)); // using rx cached
        mBzInfoCache.set(infoForBusineess());// using rx cached
    }

    public void clearBusinessInfo() {
        mBzInfoCache.set(infoForBusineess());// using rx cached
    }

    /**
     * Null means no stream has been built yet; a stored stream is replayable, so its subscribers
     * share its single request and result.
     */
    AtomicReference<Observable<BusinessLogin>> mLoginCache = new AtomicReference<Observable<BusinessLogin>>();
    AtomicReference<Observable<BusinessInfo>> mBzInfoCache = new AtomicReference<Observable<BusinessInfo>>();

    private Observable<BusinessInfo> infoForBusineess() {
        // Waits for login, then requests user info with its access token; a login reply without a
        // token becomes an ApiException error.
        Observable<BusinessInfo> observable = cachedLogin().flatMap(new Func1<BusinessLogin, Observable<BusinessInfo>>() {
            @Override
            public Observable<BusinessInfo> call(BusinessLogin businessLogin) {
                BusinessModel apiModel = new BusinessModelImp();
                if(businessLogin.access_token == null) {
                    throw new ApiException(businessLogin);
                }
                return apiModel.getUserInfo(businessLogin.access_token);
            }
        });

        // cache() runs the chain once, on the first subscription, and replays its result
        // afterwards.
        return ApiManager.sharedInstance().threadHandle(observable).cache();
    }
    private Observable<BusinessInfo> infoForBusineess1(final String loginUsername) {
        Observable<BusinessInfo> observable = cachedLogin().flatMap(new Func1<BusinessLogin, Observable<BusinessInfo>>() {
            @Override
            public Observable<BusinessInfo> call(BusinessLogin businessLogin) {
                BusinessModel apiModel = new BusinessModelImp();
                if(businessLogin.access_token == null) {
                    throw new ApiException(businessLogin);
                }
                return apiModel.getUserInfoById(loginUsername,businessLogin.access_token);
            }
        });
        return ApiManager.sharedInstance().threadHandle(observable).cache();
    }

    private Observable<BusinessLogin> loginEntrance(@NonNull String mobile, @NonNull String passwd, final String tag,boolean isNeedMD5Hash, boolean isTourist) {

        final String finalUsername;
        final String finalPasswd;

        Map<String, Object> paramsMap = ApiParamsManager.createBusinessLoginParams(passwd, mobile, tag, isNeedMD5Hash, isTourist);

        finalUsername = mobile;
        // The password saved after login is the hashPassword value from the request params, not
        // the argument.
        finalPasswd = paramsMap.get("hashPassword").toString();

        BusinessModel apiModel = new BusinessModelImp();
        Observable<BusinessLogin> observable = apiModel.login(paramsMap).doOnNext(new Action1<BusinessLogin>() {
            @Override
            public void call(BusinessLogin businessLogin) {
                Credential credential = Credential.sharedInstance();

                credential.tag = tag;
                credential.mobileNum = finalUsername;
                credential.MD5Passwd = finalPasswd;
                credential.accessToken = businessLogin.access_token;
                // Expiry in epoch seconds with a ten-second margin: at 1000000 s with expires_in
                // 7200 it stores 1007190.
                credential.validDate = Long.toString(System.currentTimeMillis()/1000 + businessLogin.expires_in - 10);

                // Runs only when a login reply arrives, and persists the fields updated just
                // above.
                PrefsKeeper.write(App.get(), credential);
            }
        });
        return ApiManager.sharedInstance().threadHandle(observable).cache();

    }
}
