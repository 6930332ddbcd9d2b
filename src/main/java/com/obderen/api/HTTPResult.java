package com.obderen.api;

import android.util.Log;

import com.obderen.Credential;

import rx.functions.Action1;

/**
 * The envelope of every reply of the shop server: a success flag, the server's message and the
 * data under "values". A failed action reply carries its message text in values as well.
 */
public class HTTPResult<T> {

    /** errcode of a reply whose key (access token) is no longer valid. */
    public static final int ERR_LOGIN_EXPIRED = 401;

    public boolean succeed;
    public int errcode;
    public String errmsg;
    public T values;

    public boolean isSuccess() {
        return succeed;
    }

    public T getData() {
        return values;
    }

    /**
     * Runs on every reply before the caller checks it: a reply that says the login expired drops
     * the cached login, so that the next call logs in again with the stored password.
     */
    public static class HTTPResultProcessor<T> implements Action1<HTTPResult<T>> {
        @Override
        public void call(HTTPResult<T> result) {
            if (result == null || result.isSuccess()) {
                return;
            }
            Log.w("HTTPResult", "server refused: " + result.errmsg);
            if (result.errcode == ERR_LOGIN_EXPIRED) {
                Credential.sharedInstance().accessToken = null;
                Credential.sharedInstance().clearLoginCache();
            }
        }
    }
}
