package com.quararex.location.net;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.quararex.location.model.SortableNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.util.EntityUtils;

public class HttpRequestClient {

	private static Context context;

	private static HttpRequestClient instance = null;

	private final static String TAG = HttpRequestClient.class.getName();

	// Host rewrite tables: each entry is a triple of original host, replacement address and Host header value.
	private static String[] testHosts = { "gateway-one.example", "203.0.113.10:8012", "backend-two.stage.example",
			"gateway-two.example", "203.0.113.10:8012", "backend-three.stage.example",
			"pic-one.stage.example", "203.0.113.10:8012", "pic-one.stage.example",
			"pic-two.stage.example", "203.0.113.10:8012", "pic-two.stage.example",
			"pic-three.stage.example", "203.0.113.10:8012", "pic-three.stage.example",
			"pic-four.stage.example", "203.0.113.10:8012", "pic-four.stage.example",
			"gfx-one.stage.example", "203.0.113.10:8012", "gfx-one.stage.example",
			"gfx-two.stage.example", "203.0.113.10:8012", "gfx-two.stage.example" };
	
	private static String[] prodHosts = { "gateway-one.example", "203.0.113.10:8011", "backend-three.example",
			"gateway-two.example", "203.0.113.10:8011", "backend-three.example",
			"pic-one.example", "203.0.113.10:8011", "pic-one.example",
			"pic-two.example", "203.0.113.10:8011", "pic-two.example",
			"pic-three.example", "203.0.113.10:8011", "pic-three.example",
			"pic-four.example", "203.0.113.10:8011", "pic-four.example",
			"gfx-one.example", "203.0.113.10:8011", "gfx-one.example",
			"gfx-two.example", "203.0.113.10:8011", "gfx-two.example",
			"web-main.example", "203.0.113.10:8011", "web-main.example" };

	private static int hostMode = 0; 
	
	private HttpRequestClient(Context ct) {
		context = ct;
		client = createClient(context);
	}

	/**
	 * Returns the HttpRequestClient singleton.
	 */
	public static synchronized HttpRequestClient getInstance(Context context) {
		if (instance == null) {
			instance = new HttpRequestClient(context);
		}

		return instance;
	}

	private static AgentHttpClient client;

	private static boolean clientReady = false;

	private HttpResponse executeRequest(HttpRequestBase httpRequest) throws IOException {
		HttpResponse httpResponse = null;
		String url = httpRequest.getURI().toString();
		String requestMessage = "executing HttpRequest for: " + url;
		try {
			client.getConnectionManager().closeExpiredConnections();
			clientReady = false;
			httpResponse = client.execute(httpRequest);
		} catch (IOException ioe) {
			httpRequest.abort();
			synchronized (this) {
				if (!clientReady) {
					client.close();
					client = createClient(context);
				}
			}
			throw ioe;
		} catch (NullPointerException ne) {
			httpRequest.abort();
			synchronized (this) {
				if (!clientReady) {
					client.close();
					client = createClient(context);
				}
			}
		}

		return httpResponse;
	}

	private static final AgentHttpClient createClient(Context context) {
		AgentHttpClient client = AgentHttpClient
				.newInstance("Mozilla/5.0 AppleWebKit/530.17(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17");
		clientReady = true;
		HttpHost proxy = getProxy(context);
		if (proxy != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		}
		return client;
	}

	private byte[] executeForBytes(HttpRequestBase httpRequest) throws IOException {
		byte[] bytes = null;
		String url;
		int httpCode;
		InputStream inputStream;
		HttpResponse httpResponse = executeRequest(httpRequest);
		if (httpResponse != null) {
			httpCode = httpResponse.getStatusLine().getStatusCode();
			switch (httpCode) {
			case HttpStatus.SC_OK:
				HttpEntity entity = httpResponse.getEntity();
				inputStream = entity.getContent();
				if (inputStream != null) {
					Header header = entity.getContentEncoding();
					if (header != null) {
						String contentEncoding = header.getValue();
						if (contentEncoding != null) {
							if (contentEncoding.contains("gzip")) {
								inputStream = new GZIPInputStream(inputStream);
							}
						}
					}
				}
				byte[] buffer = new byte[4096];
				if (inputStream instanceof GZIPInputStream) {
					GZIPInputStream stream = (GZIPInputStream) inputStream;
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					int readedBytes;
					while ((readedBytes = stream.read(buffer, 0, buffer.length)) != -1) {
						outputStream.write(buffer, 0, readedBytes);
					}
					bytes = outputStream.toByteArray();
					outputStream.close();
					stream.close();
				} else {
					DataInputStream stream = new DataInputStream(inputStream);
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					int readedBytes;
					while ((readedBytes = stream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, readedBytes);
					}
					bytes = outputStream.toByteArray();
					outputStream.close();
					stream.close();
				}
				break;
			case HttpStatus.SC_NOT_FOUND:
				httpResponse.getEntity().consumeContent();
				url = "HTTP Code: " + httpCode + ", response="
						+ httpResponse.getStatusLine().toString();
				break;
			case HttpStatus.SC_BAD_REQUEST:
				String entityStr = EntityUtils.toString(httpResponse.getEntity());
				url = "HTTP Code: " + httpCode + ", response="
						+ httpResponse.getStatusLine().toString() + "entity="
						+ entityStr;
				break;
			case HttpStatus.SC_UNAUTHORIZED:
				httpResponse.getEntity().consumeContent();
				url = "HTTP Code: " + httpCode + ", response="
						+ httpResponse.getStatusLine().toString();
				break;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				httpResponse.getEntity().consumeContent();
				url = "HTTP Code: " + httpCode + ", response="
						+ httpResponse.getStatusLine().toString();
				break;
			default:
				url = "Default case for status code reached: HTTP Code: "
						+ httpCode + ", response="
						+ httpResponse.getStatusLine().toString();
				httpResponse.getEntity().consumeContent();
				break;
			}
		}

		return bytes;
	}

	private static String networkType = "cmnet";
	
	private static HttpHost getProxy(Context context) {
		try {
			HttpHost httpHost;
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni == null || !ni.isAvailable()) {
				httpHost = null;
			} else {
				String networkType = ni.getTypeName();
				String extraInfo = ni.getExtraInfo();
				if (networkType.equalsIgnoreCase("MOBILE")) {
					if (extraInfo == null) {
						HttpRequestClient.networkType = "unknown";
					} else {
						HttpRequestClient.networkType = extraInfo;
					}
					if (extraInfo != null) {
						if (extraInfo.toLowerCase().startsWith("cmwap")
								|| extraInfo.toLowerCase().startsWith("uniwap")
								|| extraInfo.toLowerCase().startsWith("3gwap")) {
							httpHost = new HttpHost("10.0.0.172", 80);
						} else if (extraInfo.startsWith("#777")) {
							String uriStr = "content://telephony/carriers/preferapn";
							Uri uri = Uri.parse(uriStr);
							ContentResolver resolver = context
									.getContentResolver();
							Cursor cur = resolver.query(uri, null, null, null,
									null);
							if (cur.getCount() > 0) {
								cur.moveToFirst();
								String user = cur.getString(cur
										.getColumnIndex("user"));
								if (user != null && !user.equals("")) {
									if (user.startsWith("ctwap")) {
										httpHost = new HttpHost("10.0.0.200",
												80);
										HttpRequestClient.networkType = "ctwap";
									} else if (user.toLowerCase().startsWith(
											"wap")) {
										httpHost = new HttpHost("10.0.0.200",
												80);
										HttpRequestClient.networkType = "1x_wap";
									} else if (user.startsWith("ctnet")) {
										httpHost = null;
										HttpRequestClient.networkType = "ctnet";
									} else if (user.toLowerCase().startsWith(
											"card")) {
										httpHost = null;
										HttpRequestClient.networkType = "1x_net";
									} else {
										httpHost = null;
									}
								} else {
									httpHost = null;
								}
							} else {
								httpHost = null;
							}
						} else {
							httpHost = null;
						}
					} else {
						httpHost = null;
					}
				} else if (networkType.equalsIgnoreCase("WIFI")
						|| networkType.equalsIgnoreCase("WI FI")) {
					httpHost = null;
					HttpRequestClient.networkType = "wifi";
				} else {
					httpHost = null;
				}
			}
			return httpHost;
		} catch (Exception e) {
			HttpRequestClient.networkType = "unknown";
			return null;
		}
	}

	public final String postForm(String requestURL,
			List<SortableNameValuePair> postParameters) {
		int index = -1;
		if (hostMode == 1) {
			int length = prodHosts.length / 3;
			for (int i = 0; i < length; i++) {
				int idx = i * 3;
				String host = prodHosts[idx];
				if (requestURL.contains(host)) {
					requestURL = requestURL.replace(host, prodHosts[idx + 1]);
					index = idx + 2;
					break;
				}
			}
		} else if(hostMode == 2){
			int length = testHosts.length / 3;
			for (int i = 0; i < length; i++) {
				int idx = i * 3;
				String host = testHosts[idx];
				if (requestURL.contains(host)) {
					requestURL = requestURL.replace(host, testHosts[idx + 1]);
					index = idx + 2;
					break;
				}
			}
		}
		HttpPost httpPost = new HttpPost(requestURL);
		if (hostMode == 1 && index > 0) {
			httpPost.addHeader("Host", prodHosts[index]);
		} else if(hostMode == 2 && index > 0){
			httpPost.addHeader("Host", testHosts[index]);
		}
		
		httpPost.addHeader("Accept-Encoding", "gzip");
		if (postParameters != null && postParameters.size() > 0) {
			UrlEncodedFormEntity formEntity;
			try {
				formEntity = new UrlEncodedFormEntity(postParameters, "UTF-8");
				httpPost.setEntity(formEntity);
			} catch (UnsupportedEncodingException e) {
				throw HttpRequestClient.<RuntimeException>sneakyThrow(e);
			}
		}

		String json;
		byte[] bytes;
		try {
			bytes = executeForBytes(httpPost);
		} catch (IOException e) {
			throw HttpRequestClient.<RuntimeException>sneakyThrow(e);
		}
		if (bytes != null && bytes.length > 0) {
			try {
				json = new String(bytes, "UTF-8");
				String msg = "URL=" + requestURL + "return json=" + json;
			} catch (UnsupportedEncodingException e) {
				throw HttpRequestClient.<RuntimeException>sneakyThrow(e);
			}
		} else {
			String.format("requestPostData return null. requestURL=%s",
					requestURL);
			json = "";
		}
		return json;
	}

	// Lets checked I/O exceptions reach the caller without changing postForm's signature.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
