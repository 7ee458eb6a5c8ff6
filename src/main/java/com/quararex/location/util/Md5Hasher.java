package com.quararex.location.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of text, as lower-case hex (the token sent with each request). */
public final class Md5Hasher {

	private final MessageDigest digest;

	public Md5Hasher() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public final void update(String text, String charset) throws UnsupportedEncodingException {
		digest.update(text.getBytes(charset));
	}

	public final String digestHex() {
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest()) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
