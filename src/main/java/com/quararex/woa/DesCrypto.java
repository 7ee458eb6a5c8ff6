/*
 * Encrypts or decrypts a string with DesCipher, keyed by the account's key, or, when the account
 * is null, by a fixed prefix joined with the app id from AppKeys.
 */
package com.quararex.woa;

import android.content.Context;

/**
 * DES encryption helper.
 */
public final class DesCrypto {

	// Key prefix used when no account key is available; the app id is appended
	private static final String ACCOUNT_KEY_NULL = "DEFAULT_KEY_PREFIX_PLACEHOLDER";

	/**
	 * Encrypts a message with the account key, or with the default key when
	 * no account is given.
	 * 
	 * @param msg
	 *            message to encrypt
	 * @return String encoded data
	 */
	public static String encrypt(String msg, AccountInfo account, Context context) {
		String key;
		if (account == null) {
			// Both methods build the key the same way, so text encrypted with a null account
			// decodes only with a null account under the same app id.
			key = ACCOUNT_KEY_NULL + AppKeys.loadAppId(context);
		} else {
			key = account.getKey();
		}
		String encryp_data = new DesCipher(key).encrypt(msg);
		Logger.logVerbose("DesEncryptUtil", " msg " + msg + " end ");
		return encryp_data;
	}

	/**
	 * Decrypts a message with the account key, or with the default key when
	 * no account is given.
	 * 
	 * @param msg
	 *            message to decrypt
	 * @return String
	 */
	public static String decrypt(String msg, AccountInfo account, Context context) {
		String key;
		if (account == null) {
			key = ACCOUNT_KEY_NULL + AppKeys.loadAppId(context);
		} else {
			// With an account, the key comes from account.getKey() alone, and the app id plays no
			// part.
			key = account.getKey();
		}
		return new DesCipher(key).decrypt(msg);
	}
}
