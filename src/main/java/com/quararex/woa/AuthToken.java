/*
 * Immutable holder of a token string, its secret, a timestamp and an integer type; only the type
 * value 2 makes isPrimary return true.
 */
package com.quararex.woa;

public final class AuthToken {

	private String token;
	private String secret;
	private long timestamp;
	/**
	 * Any int is accepted by the constructor; 2 is the only value this class gives a meaning to.
	 */
	private int type;

	public AuthToken(String token, String secret, long timestamp, int type) {
		this.token = token;
		this.secret = secret;
		this.timestamp = timestamp;
		this.type = type;
	}

	// type 2 marks a primary token
	public static AuthToken create(String token, String secret, long timestamp) {
		// Every token built through this factory reports isPrimary as true.
		return new AuthToken(token, secret, timestamp, 2);
	}

	/**
	 * @return the token
	 */
	public final String getToken() {
		return token;
	}

	/**
	 * @return the timestamp
	 */
	public final long getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the secret
	 */
	public final String getSecret() {
		return secret;
	}

	/**
	 * Return this token's type
	 * 
	 * 2=primary token
	 * 
	 * @return the type
	 */
	public final int getType() {
		return type;
	}

	public final boolean isPrimary() {
		return type == 2;
	}
}
