/*
 * Turns text into a self-contained Base64 string and back. encryptInfo draws a fresh 16-byte IV,
 * encrypts the UTF-8 bytes with AES/CBC/PKCS5 under the key from key(), and puts the IV in front
 * of the result. decryptInfo splits the first 16 decoded bytes off as that IV and decrypts the
 * rest. Both sides derive the same key on each call, so no state is kept between them.
 */
package com.lorlara.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the login data LoginHelper keeps in the preferences: AES/CBC with a random IV put in
 * front of the cipher text, the whole in Base64.
 */
public class CipherHelper {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static SecretKeySpec key() throws GeneralSecurityException {
		// The key is the first 16 bytes of the SHA-256 of a fixed string. That makes it an AES-128
		// key, and it is identical on every call.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest("com.lorlara.utils.LoginHelper".getBytes(UTF8));
		return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
	}

	public static String encryptInfo(String text) throws GeneralSecurityException {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
		byte[] sealed = cipher.doFinal(text.getBytes(UTF8));
		byte[] out = new byte[iv.length + sealed.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(sealed, 0, out, iv.length, sealed.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decryptInfo(String text) throws GeneralSecurityException {
		byte[] in = Base64.decode(text, Base64.NO_WRAP);
		// Input no longer than one IV holds no cipher block at all. For example, 16 bytes would
		// leave a zero-length cipher text.
		if (in.length <= 16) {
			throw new GeneralSecurityException("too short");
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
		return new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
	}
}
