/*
 * Logs each uncaught exception's message, starts a thread that prepares and runs its own Looper,
 * then passes the exception on to the saved default handler if one exists.
 */
package com.lorlara.ui;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CustomExceptionHandler";
	public static Thread.UncaughtExceptionHandler mDefaultUEH;
	private Activity mContext;

	public CustomExceptionHandler(Activity context) {
		mContext = context;
		// The field is static and is set only while null, so every instance forwards to whatever
		// handler was default when the first instance was built.
		if (mDefaultUEH == null) {
			mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "------------ uncaughtException ------------ "
				+ ex.getMessage());
		if (!handleException(ex) && mDefaultUEH != null) {
			mDefaultUEH.uncaughtException(thread, ex);
		}
	}

	/**
	 * Always returns false, so the default handler always runs.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		new Thread() {
			public void run() {
				Looper.prepare();
				Looper.loop();
			}
		}.start();
		return false;
	}
}
