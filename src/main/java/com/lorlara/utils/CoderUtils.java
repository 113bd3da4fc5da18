package com.lorlara.utils;

public class CoderUtils {

	/** The text with every non-ASCII character written as a \\uXXXX escape. */
	public static String utf8ToUnicode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 128) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
