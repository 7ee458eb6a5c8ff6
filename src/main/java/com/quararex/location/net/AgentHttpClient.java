package com.quararex.location.net;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * The SDK's HTTP client, after the platform's AndroidHttpClient (gone from the SDK): a DefaultHttpClient
 * with a pooled connection manager, the given user agent and 60 s timeouts, that refuses requests on a
 * thread marked in threadBlocked and logs each request as a curl line when logConfig is set.
 */
public final class AgentHttpClient {

	static final ThreadLocal<Boolean> threadBlocked = new ThreadLocal<Boolean>();

	LogConfig logConfig;

	private final DefaultHttpClient delegate;

	private AgentHttpClient(HttpParams params) {
		delegate = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
		delegate.addRequestInterceptor(new HttpForbiddenInterceptor());
		delegate.addRequestInterceptor(new RequestLogInterceptor(this));
	}

	public static AgentHttpClient newInstance(String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
		HttpConnectionParams.setSoTimeout(params, 60 * 1000);
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams.setUserAgent(params, userAgent);
		return new AgentHttpClient(params);
	}

	public HttpParams getParams() {
		return delegate.getParams();
	}

	public ClientConnectionManager getConnectionManager() {
		return delegate.getConnectionManager();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	public void close() {
		delegate.getConnectionManager().shutdown();
	}

	static String describeRequest(HttpUriRequest request) {
		StringBuilder curl = new StringBuilder("curl -X ").append(request.getMethod()).append(' ');
		for (Header header : request.getAllHeaders()) {
			curl.append("--header \"").append(header).append("\" ");
		}
		return curl.append('"').append(request.getURI()).append('"').toString();
	}
}
