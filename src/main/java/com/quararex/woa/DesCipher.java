package com.quararex.woa;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** DES (ECB, PKCS5 padding) with a string key (its first 8 bytes); cipher text travels as Base64. */
public final class DesCipher {
	private String key;

	public DesCipher(String key) {
		this.key = key;
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}

	public final String encrypt(String msg) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(msg.getBytes("UTF-8"));
			return Base64Encoder.encode(data, data.length);
		} catch (Exception e) {
			Logger.logErrorWithThrowable("DesCipher", "encrypt", e);
			return null;
		}
	}

	public final String decrypt(String msg) {
		try {
			byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(msg, Base64.DEFAULT));
			return new String(data, "UTF-8");
		} catch (Exception e) {
			Logger.logErrorWithThrowable("DesCipher", "decrypt", e);
			return null;
		}
	}
}
