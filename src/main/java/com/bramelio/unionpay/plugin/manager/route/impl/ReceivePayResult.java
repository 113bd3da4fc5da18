/*
 * The merchant implements this to receive the ResponseParams describing how a transaction ended.
 */
package com.bramelio.unionpay.plugin.manager.route.impl;

import com.bramelio.unionpay.plugin.manager.route.dto.ResponseParams;

/**
 * 商户实现的交易结果回调
 */
public interface ReceivePayResult {
    void onBramelioTransResult(ResponseParams resp);
}
