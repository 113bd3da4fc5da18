package com.lorlara.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts pay passwords for the server: RSA/ECB/PKCS1Padding under the server's public key,
 * the result in Base64.
 */
public class Rsa {

	/** X.509 (SubjectPublicKeyInfo) DER of the server's RSA public key, Base64. */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCaLGl9Gps5P4HcHL0oZrBV3krlZla/H09LdsGaZ7unIYbK7dvUqeywSQwdUHlM+00IJJET+kM9ZA3RX9PVSnlw7DG4HVxWl/lNg5sQyy4r/511zz3bOcB7OdMxm5HIztK86ZvW5Loc+kFovciYBuHFbKT9aFXPeTWjuw6EysnjzQIDAQAB";

	public static String encryptByPublicKey(String text) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
