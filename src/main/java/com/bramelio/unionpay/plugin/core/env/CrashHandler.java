/*
 * Reports an internal exception in a fixed order: log it with the thread name, send a PE011
 * failure to the merchant through MerchantRouteManager, then clear MessageCache.
 */
package com.bramelio.unionpay.plugin.core.env;

import android.util.Log;

import com.bramelio.unionpay.plugin.conf.ErrorCode;
import com.bramelio.unionpay.plugin.manager.cache.MessageCache;
import com.bramelio.unionpay.plugin.manager.route.MerchantRouteManager;

/**
 * 插件内部异常的归口：记录异常，并以失败结束本次交易（通知商户、清除校验缓存），使插件可再次调起
 */
public class CrashHandler {

    /**
     * Because it is static and takes Exception rather than Throwable, it cannot serve as a
     * Thread.UncaughtExceptionHandler and must be called directly.
     */
    public static void uncaughtException(Thread thread, Exception e) {
        Log.e("bramelio", "插件异常 thread=" + thread.getName(), e);
        MerchantRouteManager.getInstance().callMerchantFail(ErrorCode.PE011.name(), ErrorCode.PE011.getErrorMsg());
        MessageCache.getInstance().clearAll();
    }
}
