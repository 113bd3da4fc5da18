/*
 * Filters repeated clicks by comparing the current time with the last accepted click; both methods
 * store that time in one shared field.
 */
package com.lorlara.utils;

/**
 * 类的功能:其它应用工具类
 */
public class OtherUtils {

	private static long lastClickTime;

	/**
	 * 防止多次快速点击的方法
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A click 1 to 999 ms after the last accepted one is rejected and does not update the
		// time. Taps at 0, 600 and 1100 ms accept the first and third. A gap of zero or less is
		// accepted.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static boolean isFastDoubleClick2() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Same rule with a 500 ms window, sharing lastClickTime with isFastDoubleClick.
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
