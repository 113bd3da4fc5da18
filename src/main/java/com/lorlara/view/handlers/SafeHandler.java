/*
 * Handler that holds its target only through a SoftReference, which the collector may clear when
 * memory runs low.
 */
package com.lorlara.view.handlers;

import android.os.Handler;

import java.lang.ref.SoftReference;

public class SafeHandler<T> extends Handler {
    /**
     * 持有软引用T,内存不足时会被回收掉.
     */
    SoftReference<T> safts;

    public SafeHandler(T t) {
        safts = new SoftReference<T>(t);
    }

}
