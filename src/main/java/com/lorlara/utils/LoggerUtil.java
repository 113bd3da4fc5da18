/*
 * Passes each log call to the Logger library only while the static LOG_DEBUG switch is true; it
 * starts false, so nothing is logged until some code turns it on.
 */
package com.lorlara.utils;

import com.orhanobut.logger.Logger;

public class LoggerUtil {

    public static boolean LOG_DEBUG = false;

    public static void i(String msg) {
        if (LOG_DEBUG) {
            Logger.i(msg);
        }
    }

    public static void d(String msg) {
        if (LOG_DEBUG) {
            Logger.d(msg);
        }
    }

    public static void e(String msg) {
        if (LOG_DEBUG) {
            Logger.e(msg);
        }
    }

    public static void v(String msg) {
        if (LOG_DEBUG) {
            Logger.v(msg);
        }
    }

    public static void w(String msg) {
        if (LOG_DEBUG) {
            Logger.w(msg);
        }
    }

    /**
     * Logs the raw text at debug level first, then hands the same text to Logger.json for
     * formatted output.
     */
    public static void json(String json) {
        if (LOG_DEBUG) {
            Logger.d(json);
            Logger.json(json);
        }
    }
}
