/*
 * CrashHandler and BramelioPluginTask both report PE011 this way, passing name() as the code and
 * getErrorMsg() as the message.
 */
package com.bramelio.unionpay.plugin.conf;

/**
 * 插件错误码：name() 为回传商户的 errorCode，getErrorMsg() 为其说明
 */
public enum ErrorCode {
    PE002("网络请求失败"),
    PE005("支付凭证获取失败"),
    PE009("支付结果确认中"),
    PE010("支付失败"),
    PE011("未知错误");

    private String errorMsg = null;

    ErrorCode(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
