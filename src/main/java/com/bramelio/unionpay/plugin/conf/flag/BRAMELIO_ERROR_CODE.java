/*
 * PE005 and PE010 copy their text from ErrorCode when this enum initialises, so changing those
 * ErrorCode messages changes these too; PE004 and PE007 exist only here.
 */
package com.bramelio.unionpay.plugin.conf.flag;

import com.bramelio.unionpay.plugin.conf.ErrorCode;

/**
 * 微信插件支付的错误码；与 ErrorCode 同名的码沿用其说明
 */
public enum BRAMELIO_ERROR_CODE {
    PE004("微信支付出错"),
    PE005(ErrorCode.PE005.getErrorMsg()),
    PE007("微信未安装"),
    PE010(ErrorCode.PE010.getErrorMsg());

    private String errorMsg = null;

    BRAMELIO_ERROR_CODE(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
