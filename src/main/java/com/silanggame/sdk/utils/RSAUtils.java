package com.silanggame.sdk.utils;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts a secret (a password) for the account server with its RSA public key.
 */
public class RSAUtils {

	private static final String TAG = "RSAUtils";

	/**
	 * RSA/ECB/PKCS1Padding with the X.509 Base64 public key; the Base64 cipher text, or null when
	 * the text or the key cannot be used.
	 */
	public static String encrypt(String text, String publicKeyBase64, String charset) {
		try {
			byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(text.getBytes(charset)), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "encrypt failed: " + e);
			return null;
		}
	}
}
