/*
 * Tells whether a string is a mainland China mobile number; null gives false rather than an
 * exception.
 */
package com.lorlara.utils;

import java.util.regex.Pattern;

public class PatternUtils {

	/** 中国大陆手机号: 11 位, 以 13-19 开头 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobile(String number) {
		return number != null && MOBILE.matcher(number).matches();
	}
}
