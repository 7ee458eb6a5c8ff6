package com.quararex.location.net;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class HttpForbiddenInterceptor implements HttpRequestInterceptor {

	public final void process(HttpRequest request, HttpContext context) {
		if (AgentHttpClient.threadBlocked.get() != null && AgentHttpClient.threadBlocked.get()) {
			throw new RuntimeException("This thread forbids HTTP requests");
		}
	}

}
