package com.lorlara.newLorlara.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply whose code is not 200: {"code":..., "data":...}. It is a JSONObject because the
 * scan-store screens read "code" and "data" from it as one.
 */
public class ResponseErrorMessage extends JSONObject {

    public int getCode() {
        return optInt("code");
    }

    public void setCode(int code) {
        try {
            put("code", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getMessage() {
        return optString("data", "");
    }

    public void setMessage(String message) {
        try {
            put("data", message == null ? "" : message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
