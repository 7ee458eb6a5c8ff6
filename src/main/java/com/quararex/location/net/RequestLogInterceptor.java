package com.quararex.location.net;

import android.util.Log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class RequestLogInterceptor implements HttpRequestInterceptor {

	private AgentHttpClient client;

	RequestLogInterceptor(AgentHttpClient client) {
		this.client = client;
	}

	public final void process(HttpRequest request, HttpContext context) {
		LogConfig logConfig = this.client.logConfig;
		if ((logConfig != null) && (Log.isLoggable(logConfig.tag, logConfig.priority)) && (request instanceof HttpUriRequest)) {
			String logMessage = AgentHttpClient.describeRequest((HttpUriRequest)request);
			Log.println(logConfig.priority, logConfig.tag, logMessage);
		}
	}

}
