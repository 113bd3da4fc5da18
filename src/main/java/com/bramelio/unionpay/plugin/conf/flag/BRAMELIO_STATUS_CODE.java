/*
 * Pairs success and failure with the A001 and A002 codes also held in PluginConfig.status_code,
 * returned by getCode.
 */
package com.bramelio.unionpay.plugin.conf.flag;

public enum BRAMELIO_STATUS_CODE {
    SUCCESS("A001"),
    FAIL("A002");

    private String code = null;

    BRAMELIO_STATUS_CODE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
