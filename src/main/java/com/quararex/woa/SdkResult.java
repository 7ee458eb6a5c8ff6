/*
 * Pairs a result code with response text; only code 0 counts as success.
 */
package com.quararex.woa;

public final class SdkResult {
	private int code = 0;
	private String response = "";

	public SdkResult() {
		// Defaults to the failure code -10801303, a key in ServerConfig.ERROR_MESSAGES, with an
		// empty response.
		code = -10801303;
	}

	public SdkResult(final int code1, final String response1) {
		code = code1;
		response = response1;
	}

	public final int getCode() {
		return code;
	}

	public final String getResponse() {
		return response;
	}

	public final boolean isSuccess() {
		return code == 0;
	}

	@Override
	public final String toString() {
		return (new StringBuilder()).append("code[").append(code)
				.append("],resp[").append(response).append(']').toString();
	}
}
