/*
 * Cuts a string to a given number of characters, optionally adding "...".
 */
package com.lorlara.newLorlara.utils;

public class TextViewUtils {

	/**
	 * 截取字符串：前指定长度字符，根据需求可以拼省略号
	 */
	public static String subTextCount(String content, int count, boolean isEllipsis) {
		if (content == null || content.length() <= 0) {
			return "";
		}

		// Example: "abcdef", 3, true gives "abc..."; a count of 6 or more returns it unchanged.
		if (count < content.length()) {
			content = content.substring(0, count) + (isEllipsis ? "..." : "");
		}
		return content;
	}

}
