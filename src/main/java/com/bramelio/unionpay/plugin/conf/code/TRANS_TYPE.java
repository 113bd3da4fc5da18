/*
 * EnvScanner.isLegalPayChannelType accepts a payChannelType only if it exactly equals the getCode
 * of one of these two constants.
 */
package com.bramelio.unionpay.plugin.conf.code;

import com.bramelio.unionpay.plugin.conf.PluginConfig;

/**
 * 插件支持的交易渠道（RequestParams.payChannelType）
 */
public enum TRANS_TYPE {
    ALIPAY(PluginConfig.trans_type.cross_alipay),
    WECHAT_PLUGIN_PAY("91");

    private String code = null;

    TRANS_TYPE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
