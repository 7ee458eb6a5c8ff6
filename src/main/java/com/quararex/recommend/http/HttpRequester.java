/*
 * Performs HTTP work over HttpURLConnection: GET requests that return text, POST uploads as an
 * encoded form or multipart body, and resumable file downloads. Every result is a map whose
 * "errcode" holds one of the HTTP_* codes, with "content" or "path" added on success. Parameters
 * from addParam and headers from addHeader stay on the instance and are used by each later
 * request, and openConnection applies them along with timeouts and proxy settings. download checks
 * the network, opens the target file, asks the server for a byte range, maps the status to a total
 * size or an error, and then copies the body while reporting to the listener. cancel sets a flag
 * that only download's copy loop reads.
 */
package com.quararex.recommend.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.SystemClock;
import android.util.Log;

import com.quararex.recommend.model.net.NetworkState;
import com.quararex.recommend.lib.util.DownloadFiles;
import com.quararex.recommend.lib.util.StreamUtils;
import com.quararex.recommend.lib.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class HttpRequester {

	private static final String LOG_TAG = "SNLib";
	
	/**
	 * Result codes stored under "errcode" in each returned map and passed to
	 * DownloadListener.onError; getErrorMessage turns them into user-facing text.
	 */
	public static final int HTTP_SUCCESS = 1; // success
	public static final int HTTP_CANCED = 2; // cancel
	public static final int HTTP_ERROR_INVALID_URL = 101; // invalid url
	public static final int HTTP_ERROR_INVALID_PARAM = 102; // invalid param
	public static final int HTTP_ERROR_CONNECTFAILED = 103; // connect failed
	public static final int HTTP_ERROR_CREATEFILEFAILED = 104; // create file failed
	public static final int HTTP_ERROR_READWRITEFAILED = 105; // read/write failed
	public static final int HTTP_ERROR_PARSERESPONSEFAILED = 106; // parse response failed
	public static final int HTTP_ERROR_FILE_NOT_FOUND = 107; // requested file not found
	public static final int HTTP_ERROR_OPENIMAGEFAILED = 108; // invalid image
	public static final int HTTP_ERROR_CREATETEMPFILEFAILED = 109; // create temp file failed
	public static final int HTTP_ERROR_CLIENTERROR = 110; // range not satisfiable
	public static final int HTTP_ERROR_INTERAL = 200; // interal error
	public static final int HTTP_ERROR_SERVER = 202; // server error
	public static final int HTTP_ERROR_NOFREESPACE = 203; // there are no free space
	public static final int HTTP_ERROR_NONETWORK = 204; // no network
	
	/**
	 * Returns a readable message for an error code.
	 */
	public static String getErrorMessage(int errCode) {
		String errorMsg = "";
		
		switch(errCode) {
		case HTTP_SUCCESS:
			errorMsg = "success";
			break;
		case HTTP_CANCED:
			errorMsg = "手工取消";
			break;
		case HTTP_ERROR_INVALID_URL:
			errorMsg = "请求的URL无效";
			break;
		case HTTP_ERROR_INVALID_PARAM:
			errorMsg = "输入参数无效";
			break;
		case HTTP_ERROR_CONNECTFAILED:
			errorMsg = "无法连接网络";
			break;
		case HTTP_ERROR_CREATEFILEFAILED:
			errorMsg = "文件写入失败，您的SD卡可能无法使用";
			break;
		case HTTP_ERROR_READWRITEFAILED:
			errorMsg = "网络读写失败";
			break;
		case HTTP_ERROR_PARSERESPONSEFAILED:
			errorMsg = "服务器返回报文错误";
			break;
		case HTTP_ERROR_FILE_NOT_FOUND:
			errorMsg = "请求的文件不存在";
			break;
		case HTTP_ERROR_OPENIMAGEFAILED:
			errorMsg = "图片打开失败，可能图片路径不存在或者格式错误";
			break;
		case HTTP_ERROR_INTERAL:
			errorMsg = "系统内部错误";
			break;
		case HTTP_ERROR_SERVER:
			errorMsg = "服务器返回错误";
			break;
		case HTTP_ERROR_NOFREESPACE:
			errorMsg = "SD卡可能没有足够的空间";
			break;
		case HTTP_ERROR_NONETWORK:
			errorMsg = "没有可用的网络";
			break;
		// Codes without their own case, such as 109, 110 or 100, get this generic fallback text.
		default:
			errorMsg = "未知的异常错误";
			break;
		}
		
		return errorMsg;
	}
	
	/**
	 * Held weakly so the requester does not keep the Context alive; fetchText skips its network
	 * check when the reference is null or cleared.
	 */
	protected WeakReference contextRef;
	// download state: 0 = finished, 1 = cancelled, 2 = failed
	public int status = 0;
	/**
	 * Set only by cancel and never set back to false in this class, so after cancel every later
	 * download on this instance stops before writing its first chunk.
	 */
	protected boolean cancelled = false;
	protected DownloadListener listener = null;
	/**
	 * Parameters shared by buildUrl (query string), the POST body and the multipart parts; created
	 * on first addParam, so null means there are none.
	 */
	protected HashMap formParams = null;
	/**
	 * Extra headers copied onto each new connection by applyHeaders; null until addHeader is first
	 * called.
	 */
	protected HashMap requestHeaders = null;

	//default charset
	protected String charset = "UTF-8";
	
	public HttpRequester(Context context) {
		contextRef = new WeakReference(context);
	}
	
	/**
	 * An empty value is ignored and the UTF-8 default stays; this charset decodes response text in
	 * fetchText and upload.
	 */
	public void setCharset(String charset){
		if(!StringUtils.isEmpty(charset))
			this.charset = charset;
	}
	
	/**
	 * A repeated name replaces the earlier value, as HashMap.put does.
	 */
	public void addParam(String name, String value) {
		if (this.formParams == null)
			this.formParams = new HashMap();
		this.formParams.put(name, value);
	}

	/**
	 * Joins the parameters as name=value pairs separated by "&", each side encoded by the
	 * one-argument URLEncoder.encode, which uses the platform default charset; pair order follows
	 * HashMap iteration, not insertion. Example: a = "x y" gives "a=x+y".
	 */
	public String encodeParams() {
		StringBuilder sb = new StringBuilder();
		Iterator it;
		boolean first = true;
		
		if (formParams != null) {
			for (it = formParams.keySet().iterator(); it.hasNext();) {
				String key = (String)it.next();
				String value = (String)formParams.get(key);
				
				if (first == true) {
					first = false;
				} else 
					sb.append("&");
				
				if (value != null) {					
					sb.append(URLEncoder.encode(key));
					sb.append("=");
					sb.append(URLEncoder.encode(value));
				}
			}
		}
		
		return sb.toString();
	}
	
	public String buildUrl(String url) {
		String params = this.encodeParams();
		StringBuilder sb = new StringBuilder(url);
		
		if (params != null && !params.trim().equalsIgnoreCase("")) {
			sb.append("?");
			sb.append(params);		
		}
		
		return sb.toString();
	}
	
	public void addHeader(String name, String value){
		if(requestHeaders == null)
			requestHeaders = new HashMap();
		requestHeaders.put(name, value);
	}
	
	/**
	 * Same layout as encodeParams, URL-encoded as a form body must be. It is used for the POST body.
	 */
	public String buildParamString() {
		StringBuilder sb = new StringBuilder();
		Iterator it;
		boolean first = true;
		
		if (formParams != null) {
			for (it = formParams.keySet().iterator(); it.hasNext();) {
				String key = (String)it.next();
				String value = (String)formParams.get(key);
				
				if (first == true) {
					first = false;
				} else 
					sb.append("&");
				
				if (value != null) {					
					sb.append(URLEncoder.encode(key));
					sb.append("=");
					sb.append(URLEncoder.encode(value));
				}
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Headers whose name or value is empty are skipped.
	 */
	private void applyHeaders(HttpURLConnection conn){
		if(conn == null || requestHeaders == null)
			return;
		Iterator it = requestHeaders.keySet().iterator();
		while(it.hasNext()){
			String name = (String)it.next();
			String value = (String)requestHeaders.get(name);
			if(StringUtils.isEmpty(name) || StringUtils.isEmpty(value))
				continue;
			conn.setRequestProperty(name, value);
		}
	}
	
	/**
	 * Marks the map as failed with the given code and forwards that code to the listener, so each
	 * return through here also fires onError; paths that put errcode directly do not notify the
	 * listener.
	 */
	private void putError(HashMap map, int errorCode) {
		map.put("existreason", 2);
		map.put("errcode", errorCode);
		
		if (listener != null) {
			listener.onError(errorCode);
		}
	}
	
	/**
	 * GETs the url with the parameters appended and returns errcode 1 with "content" set to the
	 * body, decoded with charset and gunzipped when the server sends Content-Encoding gzip. An
	 * IOException gives errcode 105 without calling the listener.
	 */
	public Map fetchText(String url) {
		url = this.buildUrl(url);
		Log.d("TYLib", "request url:" + url);		
		
		HashMap<String, Object> ret = new HashMap<String, Object>();
		
		if (this.contextRef != null && this.contextRef.get() != null) {
			
			// Put before the network check, so when a Context is available even a successful
			// result keeps existreason 2.
			ret.put("existreason", 2);
			
			NetworkInfo networInfo = ((ConnectivityManager)(((Context)this.contextRef.get()).getSystemService(Context.CONNECTIVITY_SERVICE))).getActiveNetworkInfo();
			if (networInfo == null || networInfo.isAvailable() == false) {
				this.putError(ret, HTTP_ERROR_NONETWORK);
				return ret;
			}
		}
		
		try {
			HttpURLConnection conn = openConnection(url);
			
			conn.setRequestMethod("GET");
			// HttpURLConnection.getInputStream throws for error statuses such as 404 or 500, so
			// those reach the catch and become errcode 105.
			InputStream is = conn.getInputStream();
			String ce = conn.getHeaderField("Content-Encoding");
			String contents = null;
			if (ce != null && ce.equalsIgnoreCase("gzip")) {
				GZIPInputStream gis = new GZIPInputStream(is);
				contents = StreamUtils.readString(gis, this.charset);
				gis.close();
			} else
				contents = StreamUtils.readString(is, this.charset);
		
			is.close();
			
			ret.put("errcode", 1);
			ret.put("content", contents);
		
		} catch (IOException e) {
			ret.put("errcode", HTTP_ERROR_READWRITEFAILED);
			ret.put("existreason", 2);
		}
		
		return ret;
	}
	
	/**
	 * post/file upload 
	 * fileInputStream can be null
	 */
	public Map upload(String reqUrl,String charset,boolean post,InputStream fileInputStream) {
		HashMap<String, Object> ret = new HashMap<String, Object>();
		ConnectivityManager connectivityManager = (ConnectivityManager) ((Context) contextRef.get()).getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only a missing ConnectivityManager counts as no network here; the active network is not
		// checked, so an offline device ends in the IOException path with errcode 105.
		if(connectivityManager == null){
			ret.put("errcode", HTTP_ERROR_NONETWORK);
			ret.put("existreason", 2);
			return ret;
		}
		
		try {
			HttpURLConnection conn = this.openConnection(reqUrl);
			// setDoOutput has to be called before getOutputStream, and both branches write a body.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// When post is true, the parameters go out as one encoded body. When it is false, the
			// body is multipart/form-data with one part per parameter and an optional file part.
			// Neither branch appends parameters to reqUrl.
			if(post){
				OutputStream out = conn.getOutputStream();
				String str = buildParamString();
				if(!StringUtils.isEmpty(str)){
					// Encoded with the charset argument, which hides the charset field; the field
					// is still used to decode the response.
					byte[] data = str.getBytes(charset);
					out.write(data, 0, data.length);
				}
				out.flush();
				out.close();
			}else{
				// A random boundary per request keeps it out of the part data; the boundary value
				// already starts with "--", and each delimiter line adds one more PREFIX in front
				// of it.
				String BOUNDARY = "--BOUNDARY_" + UUID.randomUUID().toString();
				String CONTENT_TYPE = "multipart/form-data;boundary=" + BOUNDARY;
				StringBuilder sb = new StringBuilder();
				conn.setRequestProperty("Content-Type", CONTENT_TYPE);
				final String NEW_LINE = "\r\n";
				final String PREFIX = "--";
				DataOutputStream oo = new DataOutputStream(
						conn.getOutputStream());
				oo.writeBytes(PREFIX + BOUNDARY + NEW_LINE);
				
				if(formParams != null){
					Iterator iter = formParams.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						sb.append(PREFIX);
						sb.append(BOUNDARY);
						sb.append(NEW_LINE);
						sb.append("Content-Disposition: form-data; name=\"" + entry.getKey()+ "\"");
						sb.append(NEW_LINE);
						sb.append(NEW_LINE);
						sb.append((String) entry.getValue());
						sb.append(NEW_LINE);
					}
					// getBytes with no argument encodes the parameter parts in the platform
					// default charset, not the charset argument.
					oo.write(sb.toString().getBytes());
					
					// After the parameter parts, this delimiter gets the closing "--" only when no
					// file part follows; otherwise it opens the file part.
					oo.writeBytes(PREFIX + BOUNDARY + (fileInputStream != null ? "" : PREFIX) + NEW_LINE);
				}
				// The file part is always named "name" with filename "name" and has no
				// Content-Type line; the stream is copied in 2 KB chunks and closed here, so the
				// caller must not reuse it.
				if(fileInputStream != null){
					oo.writeBytes("Content-Disposition:form-data;" + "name=\"name\";"
								+ "filename=\"name\"" + NEW_LINE);
					oo.writeBytes(NEW_LINE);
					// 得到文件类型数据的流
					byte[] bytes = new byte[2048];
					int readLen = 0;
					while ((readLen = fileInputStream.read(bytes)) != -1) {
						oo.write(bytes, 0, readLen);
					}
					fileInputStream.close();
					oo.writeBytes(NEW_LINE);
					oo.writeBytes(PREFIX + BOUNDARY + PREFIX + NEW_LINE);
					
				}
				oo.flush();
				oo.close();
			}
			
			// The stream is fetched before the status is read, so an error status that makes
			// getInputStream throw is reported as 105.
			InputStream in = conn.getInputStream();
			int responseCode = conn.getResponseCode();
			// Any status other than 200, even another 2xx, counts as failure: listed codes map to
			// 101, others keep 100, and "content" carries a message containing the status.
			if (responseCode != 200) {
				int errcode = 100;
				switch (responseCode) {
					case 300:
					case HttpURLConnection.HTTP_MOVED_PERM:
					case 400:
					case 401:
					case 402:
					case 403:
					case 404:
					case 405:
					case 406:
					case 407:
					case 408:
					case 409:
					case 410:
					case 500:
					case 501:
					case 502:
					case 503:
						errcode = HTTP_ERROR_INVALID_URL;
						break;
					default:
						break;
				}
				ret.put("errcode", errcode);
				ret.put("content", "服务器返回失败，错误码为:" + responseCode);
			}else{
				String ce = conn.getHeaderField("Content-Encoding");
				String contents = null;
				if (ce != null && ce.equalsIgnoreCase("gzip")) {
					GZIPInputStream gis = new GZIPInputStream(in);
					contents = StreamUtils.readString(gis, this.charset);
					gis.close();
				} else
					contents = StreamUtils.readString(in, this.charset);
				in.close();
				ret.put("errcode", HTTP_SUCCESS);
				ret.put("content", contents);
			}
		} catch (IOException ioe) {
			ret.put("errcode", HTTP_ERROR_READWRITEFAILED);
			ret.put("existreason", 2);
		}
		
		return ret;
	}
	
	/**
	 * Sends contents as the multipart file part after any parameters; the "UTF-8" argument only
	 * affects the post branch, which is not taken here.
	 */
	public Map uploadBytes(String url,byte[] contents){
		return upload(url,"UTF-8",false,new ByteArrayInputStream(contents));
	}

	/**
	 * Only download checks the flag, once per chunk, and then reports HTTP_CANCED; fetchText and
	 * upload run to completion regardless.
	 */
	public void cancel() {
		cancelled = true;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Throws if the URL is malformed or opening fails. Off Wi-Fi, the system default proxy is used
	 * when one is set.
	 */
	private HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = null;
		URL crsUrl = new URL(url);
		
		if (NetworkState.isWifi() == false && Proxy.getDefaultHost() != null){
			conn = (HttpURLConnection) crsUrl.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(Proxy.getDefaultHost(), (Proxy.getDefaultPort()))));
		} else {				
			conn = (HttpURLConnection) crsUrl.openConnection();
		}
		
		if (conn != null) {
			// Six-second connect and read timeouts; a stalled read throws SocketTimeoutException,
			// an IOException, which in download's copy loop uses up one of its five read attempts.
			conn.setConnectTimeout(6 * 1000);
			conn.setReadTimeout(6 * 1000);
			conn.setRequestProperty("User-Agent", "sndalib");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setInstanceFollowRedirects(true);
			conn.setDoInput(true);

			// Applied last, so custom headers replace the User-Agent and Connection values set
			// above.
			applyHeaders(conn);
		}

		return conn;
	}

	/**
	 * Downloads the url, with parameters appended, into the file that
	 * DownloadFiles.openOutputStream opens, continuing from the current file size when resume is
	 * true. Success returns errcode 1 and "path"; failures go through putError, so the listener
	 * sees onError. existreason stays 2 even on success.
	 */
	public Map download(Context context, String url, String fileName,
			String fileTag, boolean resume) {
		HashMap<String, Object> ret = new HashMap<String, Object>();
		ret.put("existreason", 2);

		// Uses the context argument rather than contextRef, so this network check always runs.
		ConnectivityManager connectivityManager = (ConnectivityManager)(context.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || networkInfo.isAvailable() == false) {
			this.putError(ret, HTTP_ERROR_NONETWORK);
			return ret;
		}
				
		url = this.buildUrl(url);
		Log.d(LOG_TAG, "request url:" + url);
		
		long rangeStart = 0;
		long contentLength = 0;
		long totalSize = 0;
		StringBuffer realFileName = new StringBuffer();
		FileOutputStream fileOutput = DownloadFiles.openOutputStream(
				context, fileName, fileTag, resume, realFileName);
		if (fileOutput == null) {
			this.putError(ret, HTTP_ERROR_CREATETEMPFILEFAILED);
			return ret;
		}
		// The name read back from realFileName replaces fileName for the size lookup, the
		// callbacks and the "path" result.
		fileName = realFileName.toString();

		if (listener != null)
			listener.onStart(url);

		HttpURLConnection conn = null;
		InputStream in = null;
		
		try {
			if (resume) {
				// Example: a 4096-byte partial file sends "bytes=4096-"; without resume the header
				// is "bytes=0-".
				rangeStart = DownloadFiles.getSize(fileName);
			}

			conn = openConnection(url);
			String rangeString = "bytes=" + rangeStart + "-";
			// Set after openConnection, so it replaces any Range header added through addHeader.
			conn.setRequestProperty("Range", rangeString);

			int responseCode;

			// getContentLength connects and returns -1 when the length is unknown or above the int
			// range; for a 206 reply it is only the length of the remaining part.
			contentLength = conn.getContentLength();
			responseCode = conn.getResponseCode();
			Log.d(LOG_TAG, "Response Code:" + responseCode); // for debug

			// getResponseCode returns -1 when the reply is not valid HTTP.
			if (responseCode == -1) {
				this.putError(ret, HTTP_ERROR_CONNECTFAILED);
				return ret;
			}

			// A 416 status is taken to mean the local file is already complete: onAlreadyComplete
			// gets the local size, then putError also fires onError(110), and the map keeps
			// "path".
			if (responseCode == 416) {
				if (listener != null)
					listener.onAlreadyComplete(rangeStart, fileName);

				this.putError(ret, HTTP_ERROR_CLIENTERROR);
				ret.put("path", fileName);
				return ret;
			}

			// Other 4xx statuses become 107, and 500 through 600 become 202.
			if ((responseCode >= 400) && (responseCode < 500)) {
				this.putError(ret, HTTP_ERROR_FILE_NOT_FOUND);
				return ret;
			}

			if ((responseCode >= 500) && (responseCode <= 600)) {
				this.putError(ret, HTTP_ERROR_SERVER);
				return ret;
			}

			// For 206 the total adds the resume offset, e.g. 4096 bytes on disk plus 6000
			// remaining gives 10096.
			if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
				totalSize = contentLength + rangeStart;
			} else if (responseCode == HttpURLConnection.HTTP_OK) {
				if (rangeStart > 0) {
					fileOutput.getChannel().truncate(0);
					rangeStart = 0;
				}
				totalSize = contentLength;
			} else {
				this.putError(ret, HTTP_ERROR_SERVER);
				return ret;
			}
			
			// An unknown length ends the download with 103 before any data is read.
			if (contentLength == -1) {
				this.putError(ret, HTTP_ERROR_CONNECTFAILED);
				return ret;
			}

			if (listener != null) {
				listener.onTotalSize(totalSize);
			}

			in = conn.getInputStream();
			if (in == null) {
				this.putError(ret, HTTP_ERROR_READWRITEFAILED);
				return ret;
			}

			// Reports the offset actually kept, which is 0 after a 200 truncated a partial file.
			if (listener != null) {
				listener.onConnected(url, rangeStart);
			}
		} catch (IOException e) {
			this.putError(ret, HTTP_ERROR_READWRITEFAILED);
			return ret;
		} finally {
			if (in == null) {
				try {
					fileOutput.close();
				} catch (IOException e) {
				}
			}
		}

		int errCode = 0;
		
		byte[] read = new byte[1024];
		// Starts at the resume offset, so progress and the final check count bytes of the whole
		// file.
		long cur = rangeStart;
		while (true) {
			if (cancelled) {
				status = 1;
				break;
			}

			int rc = 0;
			int cmr = 0;
			// Up to five attempts per chunk. A read of 0 or -1 while bytes are still expected
			// waits 200 ms and retries, and so does an IOException. Example: 10 bytes still
			// expected and five reads of -1 take about 1 s of sleeps and end as 105. A positive
			// read lowers contentLength, the count of bytes still expected.
			while (cmr < 5) {
				try {
					rc = in.read(read);
					if (rc <= 0) {
						if (contentLength > 0) {
							// more data is expected, wait and retry
							cmr++;
							SystemClock.sleep(200);
							continue;
						}
						status = 0;
						errCode = HTTP_SUCCESS;
					} else {
						contentLength -= rc;
					}
				} catch (IOException e) {
					status = 2;
					errCode = HTTP_ERROR_READWRITEFAILED;
					cmr++;
					continue;
				}
				break;
			}

			// Five failed attempts end the download as 105.
			if (cmr == 5) {
				status = 2;
				errCode = HTTP_ERROR_READWRITEFAILED;
				break;
			}

			// End of stream stops the copy; the status set in the retry loop decides the outcome.
			if (rc < 0) {
				break;
			}
			try {
				// Any write IOException is reported as 203, whatever its cause.
				fileOutput.write(read, 0, rc);
				cur += rc;
				if (listener != null)
					listener.onProgress(cur);
			} catch (IOException e) {
				status = 2;
				errCode = HTTP_ERROR_NOFREESPACE;
				break;
			}
		}

		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		try {
			fileOutput.close();
		} catch (IOException e) {
		}

		// Cancel is reported as 2 and any other failure as the errCode recorded in the loop; both
		// also reach the listener through putError.
		if (status == 1) {
			this.putError(ret, HTTP_CANCED);
			return ret;
		} else if (status != 0){
			this.putError(ret, errCode);
			return ret;
		}

		if (status == 0) {
			// Success also needs cur, the bytes on disk plus those written now, to equal
			// totalSize; a mismatch is reported as 105.
			if ((cur == totalSize) || (totalSize == -1)) {
				if (listener != null)
					listener.onFinished(fileName.toString());
			} else {
				this.putError(ret, HTTP_ERROR_READWRITEFAILED);
				return ret;
			}
		}

		ret.put("errcode", HTTP_SUCCESS);
		ret.put("path", fileName);
		return ret;
	}
}
