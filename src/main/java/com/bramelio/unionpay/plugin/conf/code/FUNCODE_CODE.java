/*
 * Names the function codes, each constant storing its code string, returned by getFuncode; the
 * SK001 to SK003 values repeat those in PluginConfig.constant.
 */
package com.bramelio.unionpay.plugin.conf.code;

public enum FUNCODE_CODE {

    UNKNOWN_FUNCODE("UNKNOWN"),
    ORDER_INIT("B001"),
    VOUCHER_GET("B002"),
    PREPAY_TRANS("B002"),
    SK001("SK001"),
    EXCEPTION_SK("SK002"),
    QUERY_SK001_RESULT("SK003"),
    QUERY_TRADE_RESULT("MQ001");

    private String funcode = null;

    FUNCODE_CODE(String funcode) {
        this.funcode = funcode;
    }

    public String getFuncode() {
        return funcode;
    }

}
