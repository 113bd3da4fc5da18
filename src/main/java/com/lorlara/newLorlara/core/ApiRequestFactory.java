package com.lorlara.newLorlara.core;

import com.lorlara.newLorlara.utils.GsonUtils;

/**
 * Builds what RetrofitService sends. Requests go out as plain JSON, not encrypted.
 */
public class ApiRequestFactory {

    /** The request URL; the query is already in it, so it goes out as built. */
    public static String getUrlRequest(String url, AppApi.Action action, Object params) {
        return url;
    }

    /** The POST body: the parameters as JSON ("{}" when there are none). */
    public static String getJsonRequestDesString(Object params) {
        if (params == null) {
            return "{}";
        }
        if (params instanceof String) {
            return (String) params;
        }
        return GsonUtils.GsonString(params);
    }
}
