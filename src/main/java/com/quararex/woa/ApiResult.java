/*
 * Holds a result code and a message; the one-argument constructor leaves the message null.
 */
package com.quararex.woa;

public final class ApiResult {

	public int code;
	public String message;

	public ApiResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public ApiResult(int code) {
		this.code = code;
	}
}
