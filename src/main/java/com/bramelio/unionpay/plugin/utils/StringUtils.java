/*
 * Two string helpers; both treat null and whitespace-only input as empty.
 */
package com.bramelio.unionpay.plugin.utils;

import java.net.URLDecoder;
import java.util.HashMap;

public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 解析 key1=value1&key2=value2 形式的字符串。值中可含 "="（只按第一个 "=" 拆分），decode 为 true 时值按 UTF-8 做 URL 解码。
     * 空串、缺少 "=" 或 key 为空的片段、解码失败均返回 null。
     */
    public static HashMap<String, String> parseFormString(String form, boolean decode) {
        if (isBlank(form)) {
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            // Empty pieces from "&&" or a trailing "&" are skipped, so "a=1&&b=2&" yields two
            // entries.
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            // eq is 0 for an empty key such as "=x" and -1 when there is no "=", as in "a"; either
            // case rejects the whole string, not just that piece.
            if (eq <= 0) {
                return null;
            }
            String value = pair.substring(eq + 1);
            if (decode) {
                try {
                    // URLDecoder turns "+" into a space and throws IllegalArgumentException on a
                    // bad escape such as "%zz", which makes the method return null.
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
            // Keys are trimmed but values are not, and a repeated key keeps its last value.
            params.put(pair.substring(0, eq).trim(), value);
        }
        return params;
    }
}
