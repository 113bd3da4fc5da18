/*
 * Hands out two lazily created, process-wide executors: an unbounded cached pool and a fixed pool
 * of five threads. It also reports whether the caller runs on the main thread.
 */
package com.lorlara.utils;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final int THREAD_COUNT = 5;
    private static ExecutorService mCached;
    private static ExecutorService mFixed;

    /**
     * synchronized so concurrent first calls create only one pool of each kind; true returns the
     * growing pool and false the one capped at THREAD_COUNT.
     */
    public static synchronized ExecutorService getTheadPool(boolean cached) {
        ExecutorService excutor = null;
        if (cached) {
            if (mCached == null) {
                mCached = Executors.newCachedThreadPool();
            }
            excutor = mCached;
        } else {
            if (mFixed == null) {
                mFixed = Executors.newFixedThreadPool(THREAD_COUNT);
            }
            excutor = mFixed;
        }
        return excutor;
    }

    /**
     * Compares the current thread against the main looper's thread.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
