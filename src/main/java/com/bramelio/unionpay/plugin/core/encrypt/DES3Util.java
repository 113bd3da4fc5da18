/*
 * Wraps the DESUtils Union3Des functions: encrypt turns key and content into default-charset
 * bytes, and decrypt turns the result back into a string with that same charset.
 */
package com.bramelio.unionpay.plugin.core.encrypt;

import com.bramelio.unionpay.plugin.utils.DESUtils;

public class DES3Util {
    public static byte[] encrypt(String key, String content) {
        return DESUtils.Union3DesEncrypt(key.getBytes(), content.getBytes());
    }

    public static String decrypt(byte[] key, byte[] content) {
        return new String(DESUtils.Union3DesDecrypt(key, content));
    }
}
