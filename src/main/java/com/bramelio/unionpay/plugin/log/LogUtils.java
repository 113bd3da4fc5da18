/*
 * Sends debug and info messages to Log under one fixed tag, but only while the static flag is
 * true; the flag starts false.
 */
package com.bramelio.unionpay.plugin.log;

import android.util.Log;

/**
 * 插件日志，PluginConfig.configDebugMode 打开后才输出
 */
public class LogUtils {

    private static final String TAG = "bramelio";

    public static boolean configAllowLog = false;

    /**
     * String.valueOf accepts any object, so a null message is logged as "null" rather than
     * throwing.
     */
    public static void d(Object msg) {
        if (configAllowLog) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(Object msg) {
        if (configAllowLog) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
