package com.bramelio.unionpay.plugin.core.encrypt;

import com.bramelio.unionpay.plugin.utils.DESUtils;

public class DES3Util {
    public static byte[] encrypt(String key, String content) {
        byte[] des3 = DESUtils.Union3DesEncrypt(key.getBytes(), content.getBytes());
        return des3;
    }

    public static String decrypt(byte[] key, byte[] content) {
        byte[] decrypt_result = DESUtils.Union3DesDecrypt(key, content);
        return new String(decrypt_result);
    }
}
