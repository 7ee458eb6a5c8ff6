/*
 * Common base for parsed server replies: each subclass's parse fills the numeric result and its
 * own payload, and setError stores a failing code with its message. A result of 0 means success
 * unless a subclass overrides isSuccess.
 */
package com.quararex.ttcontact.api.response;

import org.json.JSONException;

/**
 * 所有Response的基类。
 * 
 */
public abstract class BaseResponse {
	public int result;
	public String rawBody;
	public String errorMessage;

	public boolean isSuccess() {
		return result == 0;
	}

	@Override
	public String toString() {
		return String.format("result: [%d] str: [%s] error: [%s]", result, rawBody, errorMessage);
	}

	/**
	 * 解析JSON字符串。
	 * 
	 * @param jsonString
	 *            JSON字符串
	 * @throws JSONException
	 */
	abstract public void parse(String jsonString) throws JSONException;

	public final void setError(int result, String errorMessage) {
		this.result = result;
		this.errorMessage = errorMessage;
	}
}
