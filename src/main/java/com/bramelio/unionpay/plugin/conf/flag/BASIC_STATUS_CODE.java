/*
 * Maps basic outcomes to two-digit codes; the first three repeat the handle_ codes in
 * PluginConfig.status_code, and HANDLE_UNKNOWN adds 03.
 */
package com.bramelio.unionpay.plugin.conf.flag;

public enum BASIC_STATUS_CODE {
    HANDLE_SUCCESS("00"),
    HANDLE_NET_TIME_OUT("01"),
    HANDLE_ERROR("02"),
    HANDLE_UNKNOWN("03");

    private String code = null;

    BASIC_STATUS_CODE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
