/*
 * Ties each merchant-callback outcome to a status string from PluginConfig.status_code, and
 * getCode returns that string unchanged for respCode.
 */
package com.bramelio.unionpay.plugin.conf;

/**
 * 回调商户的交易状态码（ResponseParams.respCode）
 */
public enum CallMhtStatusCode {
    CALL_MHT_SUCCESS(PluginConfig.status_code.call_mht_success_status),
    CALL_MHT_FAIL(PluginConfig.status_code.call_mht_fail_status),
    CALL_MHT_CANCEL(PluginConfig.status_code.call_mht_cancel_status),
    CALL_MHT_UNKNOWN(PluginConfig.status_code.call_mht_unknown_status);

    /**
     * Assigned only by the constructor, once per constant, as the enum initialises.
     */
    private String code = null;

    CallMhtStatusCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
