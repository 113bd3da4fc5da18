/*
 * Reports the screen size in pixels of the activity's default display. Both getters read a fresh
 * DisplayMetrics that metrics() fills in.
 */
package com.lorlara.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ConvertUtils {

	public static int getScreenWidth(Activity activity) {
		return metrics(activity).widthPixels;
	}

	public static int getScreenHight(Activity activity) {
		return metrics(activity).heightPixels;
	}

	private static DisplayMetrics metrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
