package com.quararex.woa;

/** Timeouts and body charset of a POST. */
public final class RequestOptions {
	public static RequestOptions defaultOptions = new RequestOptions(30000, "UTF-8");

	final int timeoutMs;
	final String charset;

	public RequestOptions(int timeoutMs, String charset) {
		this.timeoutMs = timeoutMs;
		this.charset = charset;
	}
}
