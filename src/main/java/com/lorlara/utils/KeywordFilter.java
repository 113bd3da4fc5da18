package com.lorlara.utils;

import android.content.Context;

import com.lorlara.R;

import java.util.Locale;

public class KeywordFilter {

	/** True when the text contains one of the banned words (R.array.keyword_filter_words), in any case. */
	public static boolean getResults(Context context, String text) {
		if (text == null) {
			return false;
		}
		String lower = text.toLowerCase(Locale.CHINA);
		for (String word : context.getResources().getStringArray(R.array.keyword_filter_words)) {
			if (word.length() > 0 && lower.contains(word.toLowerCase(Locale.CHINA))) {
				return true;
			}
		}
		return false;
	}

	/** 支付密码检查: "OK", or the reason a 6-digit password is too simple. */
	public static String checkSimpleNum(String password) {
		if (password == null || !password.matches("^\\d{6}$")) {
			return "请输入6位数字密码";
		}
		boolean same = true;
		boolean up = true;
		boolean down = true;
		for (int i = 1; i < password.length(); i++) {
			int diff = password.charAt(i) - password.charAt(i - 1);
			same &= diff == 0;
			up &= diff == 1;
			down &= diff == -1;
		}
		if (same) {
			return "支付密码不能是相同的数字";
		}
		if (up || down) {
			return "支付密码不能是连续的数字";
		}
		return "OK";
	}
}
