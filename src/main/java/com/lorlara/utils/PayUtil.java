/*
 * Starts a payment through one of three channels: Alipay's PayTask on a new background thread, a
 * WeChat PayReq built from a JSON order, or the CrossUnionPayPlugin. None of them returns a result
 * to the caller directly. The Alipay result comes back as a Handler message, while the other two
 * return once the request is handed to their SDK.
 */
package com.lorlara.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.lorlara.ui.topay.ToPayActivity;
import com.bramelio.unionpay.plugin.api.CrossUnionPayPlugin;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装类用于调用支付的3中渠道。1 支付宝 2 微信  3 银联
 */
public class  PayUtil {
    private Context mContext;




    public PayUtil(Context context) {
        this.mContext = context;
    }


    /**
     * 调用支付宝支付，结果通过 handler 发送 (what = 1)
     */
    public static void startAlipay(final String orderInfo, final Handler handler, final Activity context) {
        // PayTask.pay blocks until the payment ends, so it runs on its own thread; the handler
        // then gets what = 1 with the result string as obj.
        Thread payThread = new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                // 调用支付接口，获取支付结果
                final String result = alipay.pay(orderInfo);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);


            }
        };
        payThread.start();
    }


    /**
     * 调用微信支付
     */
    public static void wxStartPay(Context contxet, String decodeResult) {

        IWXAPI api = null;
        // All seven keys must be present; a missing one throws JSONException, which is printed and
        // ends the method before sendReq is called.
        JSONObject dataObj = JsonHelper.loadJSON(decodeResult);

        api = WXAPIFactory.createWXAPI(contxet, "YOUR_WECHAT_APP_ID", false);
        PayReq req = new PayReq();
        try {
            req.partnerId = dataObj.getString("partnerid");
            req.appId = dataObj.getString("appid");
            req.prepayId = dataObj.getString("prepayid");
            req.nonceStr = dataObj.getString("noncestr");
            req.sign = dataObj.getString("sign");
            req.packageValue = dataObj.getString("package");
            req.timeStamp = dataObj.getString("timestamp");
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();

        }


    }

    /**
     * 支付:调用银联支付,
     */
    public static void wxNowStartPay(ToPayActivity contxet, String decodeResult) {
        // The activity is registered as the result receiver before pay is called with the order
        // string, so the outcome is reported back to it.
        CrossUnionPayPlugin.getInstance().setCallResultReceiver(contxet).pay(decodeResult, contxet);
    }
}
