/*
 * Base Handler that turns network result Messages into one of three abstract callbacks. A what of
 * 0, 200 or 201 means msg.obj holds a JSON response string. The JSON "code" field then picks
 * onSuccess or onResultError. Any other what is treated as a transport failure and goes to
 * onNetError. Callbacks run on the thread of the Handler's Looper. Subclasses reach their owner
 * through mActivitys, which the garbage collector may clear.
 */
package com.lorlara.utils.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.LogsUtil;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 * 用于接收网络请求的接口
 * 
 */
public abstract class RequestHandler<T> extends Handler {

    /** 软引用持有，避免内存泄露 */
    public SoftReference<T> mActivitys;

    /**
     * Wraps the owner in a SoftReference, so the handler does not keep it strongly reachable;
     * mActivitys.get() can return null, and subclasses must check for that.
     */
    public RequestHandler(T context) {
        if (mActivitys == null) {
            mActivitys = new SoftReference<T>(context);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 0, 200 and 201 count as "response received"; every other value falls to default and is
        // reported as a network error.
        switch (msg.what) {
            case 0:
            case 200:
            case 201:
                String jsonString = (String) msg.obj;
                // A missing body is reported as a result error, with msg.what as the code.
                if (jsonString == null) {
                    onResultError("服务器错误，请稍候再试..", msg.what);
                } else {
                    LogsUtil.i("RequestHandler 打印网络返回结果 ---------- " + jsonString);
                    JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
                    // Only a JSON code of exactly 200 is a success; e.g.
                    // {"code":401,"data":"expired"} calls onResultError("expired", 401).
                    int loginFlag = JsonHelper.getInt(messageContents_obj,
                            "code");
                    if (loginFlag == 200) {
                        onSuccess(jsonString);
                    } else {

                        String errorMsg = "服务器错误，请稍候再试。";
                        // The server's "data" text replaces the generic message only when it is
                        // non-empty.
                        if (!TextUtils.isEmpty(JsonHelper.getString(messageContents_obj, "data"))) {
                            errorMsg = JsonHelper.getString(messageContents_obj, "data");
                        }

                        onResultError(errorMsg, loginFlag);
                    }
                }
                break;
            default:
                String errorMsg;
                // Falls back to "netError" when no detail was attached; otherwise msg.obj's
                // toString() becomes the message.
                if (msg.obj == null) {
                    errorMsg = "netError";
                } else {
                    errorMsg = msg.obj.toString();
                }
                LogsUtil.i("RequestHandler 打印网络返回网络错误码 ---------- "
                        + msg.what + " errorMsg:" + errorMsg);
                onNetError(errorMsg, msg.what);
                break;
        }
    }

    /**
     * 返回成功
     *
     * @param resultContent 返回的Content
     */
    public abstract void onSuccess(String resultContent);

    /**
     * 返回网络错误
     *
     * @param errorMsg     错误原因
     * @param errorCode 错误码
     */
    public abstract void onNetError(String errorMsg, int errorCode);

    /**
     * 请求结果错误
     *
     * @param errorMsg     错误原因
     * @param errorCode 错误码
     */
    public abstract void onResultError(String errorMsg, int errorCode);
}
