package com.obderen.api;

import org.apache.commons.codec.digest.DigestUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter maps of the server calls. A filter left null is not sent: the server
 * reads a missing filter as "any".
 */
public class ApiParamsManager {

    /**
     * The body of api/Login/UserLogin. hashPassword is the MD5 of passwd, or passwd itself when it
     * is already the stored hash (isNeedMD5Hash false).
     */
    public static Map<String, Object> createBusinessLoginParams(String passwd, String mobile, String tag,
                                                                boolean isNeedMD5Hash, boolean isTourist) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("hashPassword", isNeedMD5Hash ? DigestUtils.md5Hex(passwd == null ? "" : passwd) : passwd);
        params.put("tag", tag);
        params.put("isTourist", isTourist);
        return params;
    }

    /**
     * The query of api/user/GetUserListByFilters: member level, group, consumption records,
     * member tag, birthday, stored value, and the sales amount compared with range by rangeFlag.
     */
    public static Map<String, Object> getUserListByFilters(int pageIndex, int pageSize, Integer grade, Integer group,
                                                           Integer records, Integer source, Integer tab, int birthday,
                                                           Boolean hasMoney, Integer rangeFlag, int range) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        putIfSet(params, "grade", grade);
        putIfSet(params, "group", group);
        putIfSet(params, "records", records);
        putIfSet(params, "source", source);
        putIfSet(params, "tab", tab);
        params.put("birthday", birthday);
        putIfSet(params, "hasMoney", hasMoney);
        if (rangeFlag != null) {
            params.put("rangeFlag", rangeFlag);
            params.put("range", range);
        }
        return params;
    }

    /** The query of the sales filter: payment method and customer type, as the tags' positions. */
    public static Map<String, Object> getSalesListByFilters(int pageIndex, int pageSize, int paystyle, int consumtype) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("paystyle", paystyle);
        params.put("consumtype", consumtype);
        return params;
    }

    private static void putIfSet(Map<String, Object> params, String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
