/*
 * Hands out view ids, choosing the platform generator or a local counter according to the API
 * level.
 */
package com.bramelio.unionpay.plugin.utils;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class SdkCompatibleTools {

    private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);

    /**
     * API 17 起用 View.generateViewId；之前的系统自行递增（小于 aapt 资源 id 的 0x7f000000 区间）
     */
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        }
        // getAndIncrement is atomic, so concurrent callers get distinct ids; the first call
        // returns 1 and the next returns 2.
        return nextGeneratedId.getAndIncrement();
    }
}
