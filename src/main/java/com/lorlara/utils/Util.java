package com.lorlara.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

	public static boolean isChinaPhoneLegal(String phone) {
		return PatternUtils.isMobile(phone);
	}

	/** 密码: 只含字母和数字, 且两者都有 */
	public static boolean isLetterDigit(String str) {
		if (str == null || !str.matches("^[a-zA-Z0-9]+$")) {
			return false;
		}
		boolean digit = false;
		boolean letter = false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (Character.isDigit(c)) {
				digit = true;
			} else {
				letter = true;
			}
		}
		return digit && letter;
	}

	/** 姓名全为汉字 */
	public static boolean checkNameChese(String name) {
		return name != null && name.matches("^[\\u4e00-\\u9fa5]+$");
	}

	/** The original price is worth showing (struck through) only when it is above the sale price. */
	public static boolean isSpecialOriginal(String special, String original) {
		try {
			return Float.parseFloat(original.trim()) > Float.parseFloat(special.trim());
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** The number in a discount text such as "8.5折"; 10 (no discount) when there is none. */
	public static float getDiscountfloat(String discount) {
		if (discount != null) {
			Matcher m = NUMBER.matcher(discount);
			if (m.find()) {
				return Float.parseFloat(m.group());
			}
		}
		return 10f;
	}

	/** A price with at most two decimals and no trailing zeros: "12.50" gives "12.5", "100.00" gives "100". */
	public static String setPrice(String price) {
		try {
			BigDecimal value = new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
			return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
		} catch (RuntimeException e) {
			return price;
		}
	}

	/** value rounded to 1/scale: floatToFloat(1.236f, 100) gives 1.24. */
	public static Float floatToFloat(float value, int scale) {
		return Math.round(value * scale) / (float) scale;
	}

	/** value rounded to two decimals. */
	public static Float floatToFloat(float value) {
		return floatToFloat(value, 100);
	}

	/** The number in the text rounded to 1/scale, 0 when it is not a number. */
	public static float StringToFloat(String value, int scale) {
		try {
			return floatToFloat(Float.parseFloat(value.trim()), scale);
		} catch (RuntimeException e) {
			return 0f;
		}
	}

	/** 隐藏软键盘 */
	public static void hiddenWindowToken(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && editText != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** A phone number shown as "138 1234 5678". */
	public static String getMatchPhone(String phone) {
		if (phone == null) {
			return "";
		}
		String digits = phone.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i == 3 || i == 7) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}

	/** While typing, keeps the field as "138 1234 5678" and the cursor after the same digit. */
	public static void getRexPhone(EditText editText, CharSequence s, int start, int before, TextWatcher watcher) {
		if (s == null) {
			return;
		}
		String text = s.toString();
		String formatted = getMatchPhone(text);
		if (formatted.equals(text)) {
			return;
		}
		int cursor = Math.min(Math.max(editText.getSelectionEnd(), 0), text.length());
		int digitsBefore = text.substring(0, cursor).replace(" ", "").length();
		int position = 0;
		for (int seen = 0; position < formatted.length() && seen < digitsBefore; position++) {
			if (formatted.charAt(position) != ' ') {
				seen++;
			}
		}
		editText.removeTextChangedListener(watcher);
		editText.setText(formatted);
		editText.setSelection(position);
		editText.addTextChangedListener(watcher);
	}
}
