/*
 * Gives subclasses one shared slot for the RequestParams of the current call; it stays null until
 * a subclass assigns it.
 */
package com.bramelio.unionpay.plugin.base;

import com.bramelio.unionpay.plugin.manager.route.dto.RequestParams;

/**
 * 插件基类：持有本次调用解析出的请求参数，T 为商户入参的类型（String 或 RequestParams）
 */
public abstract class BasePlugin<T> {

    protected RequestParams requestParams = null;
}
