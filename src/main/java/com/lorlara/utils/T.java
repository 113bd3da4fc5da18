package com.lorlara.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast统一管理类
 */
public class T {

	/**
	 * Throws so even a reflective instantiation fails; the class is used only through static
	 * methods.
	 */
	private T() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * Setting reuseToast to false makes each call create a new Toast instead of reusing mToast.
	 */
	public static boolean reuseToast = true;

	public static Toast mToast = null;

	/**
	 * 短时间显示Toast
	 * 
	 * @param context
	 * @param message
	 */
	public static void showShort(Context context, CharSequence message) {
		// Reusing one Toast updates the message already on screen instead of queueing another; the
		// Toast made from the first caller's context serves later callers.
		if (reuseToast && (mToast != null)) {
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.show();
		} else {
			mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	/**
	 * 短时间显示Toast
	 * 
	 * @param context
	 * @param message
	 */
	public static void showShort(Context context, int message) {
		if (reuseToast && (mToast != null)) {
			// message is a string resource ID here.
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.show();
		} else {
			mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param context
	 * @param message
	 */
	public static void showLong(Context context, CharSequence message) {
		if (reuseToast && (mToast != null)) {
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_LONG);
			mToast.show();
		} else {
			mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
			mToast.show();
		}
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param context
	 * @param message
	 */
	public static void showLong(Context context, int message) {
		if (reuseToast && (mToast != null)) {
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_LONG);
			mToast.show();
		} else {
			mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
			mToast.show();
		}
	}

	/**
	 * 自定义显示Toast时间
	 * 
	 * @param context
	 * @param message
	 * @param duration
	 */
	public static void show(Context context, CharSequence message, int duration) {
		if (reuseToast && (mToast != null)) {
			mToast.setText(message);
			// duration is passed as given; Toast.LENGTH_SHORT and Toast.LENGTH_LONG are the
			// supported values.
			mToast.setDuration(duration);
			mToast.show();
		} else {
			mToast = Toast.makeText(context, message, duration);
			mToast.show();
		}
	}

	/**
	 * 自定义显示Toast时间
	 * 
	 * @param context
	 * @param message
	 * @param duration
	 */
	public static void show(Context context, int message, int duration) {
		if (reuseToast && (mToast != null)) {
			mToast.setText(message);
			mToast.setDuration(duration);
			mToast.show();
		} else {
			mToast = Toast.makeText(context, message, duration);
			mToast.show();
		}
	}

}
