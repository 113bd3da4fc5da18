/*
 * Parses the query part of a URL-like string into a key-to-value map, returning an empty map for
 * null, empty or parameterless input.
 */
package com.lorlara.newLorlara.utils;

import java.util.HashMap;
import java.util.Map;

public class SubStringUtil {

	public static Map<String, String> getKeyValue(String content) {
		Map<String, String> map = new HashMap<String, String>();
		if (content == null || content.isEmpty()) {
			return map;
		}
		String KeyValue = content;
		String[] keyV = null;
		String[] kAndv = null;
		// Only text after the first '?' is kept; input without '?' is parsed whole.
		if (content.contains("?")) {
			// 只取问号之后的参数部分
			KeyValue = content.substring(content.indexOf("?") + 1);
		}
		if (KeyValue.isEmpty()) {
			return map;
		}
		keyV = KeyValue.split("&");
		for (int i = 0; i < keyV.length; i++) {
			String kv = keyV[i];
			if (kv.isEmpty()) {
				continue;
			}
			kAndv = kv.split("=");
			// "a=1&a=2" keeps "2", since later keys overwrite; "k=" gives "" because split drops
			// trailing empties; "k=x=y" keeps only "x".
			map.put(kAndv[0], kAndv.length > 1 ? kAndv[1] : "");
		}

		return map;

	}

}
