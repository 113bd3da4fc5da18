package com.bramelio.unionpay.plugin.manager.route.dto;

/**
 * 商户支付请求参数。RequestParamsUtils 与 JSONUtils 按字段名读写，除 PluginConfig.optional_params 外均为必传
 */
public class RequestParams {
    public String appId;
    public String mhtOrderNo;
    public String payChannelType;
}
