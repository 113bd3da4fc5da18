// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the served aar lacks pay(String)).
// A billing service: no payment is ever made. Both forms answer in the SDK's result format that the
// user cancelled (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    static final String CANCELLED = "resultStatus={6001};memo={用户取消支付};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return CANCELLED;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return CANCELLED;
    }
}
