/*
 * Carries a failed server reply as an unchecked exception, so Rx chains pass it to onError. The
 * reply is kept for callers that need its errcode.
 */
package com.obderen.api;

import com.obderen.bean.business.BusinessLogin;

/**
 * A reply that the server refused, or that came without data. Its message is the server's.
 */
public class ApiException extends RuntimeException {

    private final HTTPResult<?> result;

    public ApiException(HTTPResult<?> result) {
        super(messageOf(result));
        this.result = result;
    }

    public ApiException(BusinessLogin login) {
        super("登录已失效，请重新登录");
        // Here the result stays null, so callers have to null-check getResult.
        this.result = null;
    }

    public HTTPResult<?> getResult() {
        return result;
    }

    /**
     * The text is picked in this order: no reply, then a non-empty errmsg, then values when it is
     * text, otherwise the empty-data message.
     */
    private static String messageOf(HTTPResult<?> result) {
        if (result == null) {
            return "服务器无应答";
        }
        if (result.errmsg != null && !result.errmsg.isEmpty()) {
            return result.errmsg;
        }
        return result.values instanceof String ? (String) result.values : "服务器返回数据为空";
    }
}
