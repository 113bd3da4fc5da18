/*
 * Converts strings or bytes to and from Base64 with Android's DEFAULT flag, so encoded text is
 * wrapped with line breaks; string bytes use the platform default charset both ways.
 */
package com.bramelio.unionpay.plugin.core.encrypt;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Util {

    public static String encodeByStr(String content) {
        return Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
    }

    public static String decodeByStr(String content) {
        return new String(Base64.decode(content, Base64.DEFAULT), Charset.defaultCharset());
    }

    public static String encodeByBytes(byte[] contentbyte) {
        return Base64.encodeToString(contentbyte, Base64.DEFAULT);
    }
}
