/*
 * Both public methods route to run and differ only in cipher mode; run builds the 24-byte key and
 * a new Cipher on every call, so calls share no state.
 */
package com.bramelio.unionpay.plugin.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）。16 字节的双倍长秘钥按 K1K2K1 扩展为 24 字节；秘钥长度不对时抛出 IllegalArgumentException
 */
public class DESUtils {

    public static byte[] Union3DesEncrypt(byte[] key, byte[] data) {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] Union3DesDecrypt(byte[] key, byte[] data) {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] run(int mode, byte[] key, byte[] data) {
        byte[] k = new byte[24];
        if (key.length == 16) {
            System.arraycopy(key, 0, k, 0, 16);
            // Bytes 0–7 are copied again into positions 16–23, so key[0..7] serves as both the
            // first and the third DES key.
            System.arraycopy(key, 0, k, 16, 8);
        } else if (key.length == 24) {
            System.arraycopy(key, 0, k, 0, 24);
        } else {
            throw new IllegalArgumentException("3DES key must be 16 or 24 bytes");
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(k, "DESede"));
            // Decrypting data whose length is not a multiple of 8, or whose padding is wrong,
            // throws a GeneralSecurityException here, which is rethrown unchecked as
            // IllegalStateException.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
