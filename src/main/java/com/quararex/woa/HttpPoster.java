package com.quararex.woa;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/** POSTs a URL-encoded form body to http://host/path. */
public final class HttpPoster {

	public static SdkResult post(Context context, String host, String path, String body, RequestOptions options) {
		HttpPost request = new HttpPost("http://" + host + path);
		try {
			StringEntity entity = new StringEntity(body, options.charset);
			entity.setContentType("application/x-www-form-urlencoded");
			request.setEntity(entity);
			HttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), options.timeoutMs);
			HttpConnectionParams.setSoTimeout(client.getParams(), options.timeoutMs);
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			String text = EntityUtils.toString(response.getEntity(), options.charset);
			return status == 200 ? new SdkResult(0, text) : new SdkResult(-10801305, "http_code_" + status + "_resp_" + text);
		} catch (Exception e) {
			Logger.logErrorWithThrowable("HttpPoster", "post " + path, e);
			return new SdkResult(-10801304, e.getMessage());
		} finally {
			request.abort();
		}
	}
}
