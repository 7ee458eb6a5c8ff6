/*
 * Sends HTTP GET requests to one host and returns an SdkResult holding a code and a body. request
 * first calls resolveProxy, which inspects the active network and APN and picks either the direct
 * host or a fixed WAP proxy address, setting directetConnection. doRequest then builds the GET,
 * and execute adds the X-Online-Host header when the request goes through the proxy. A trace is
 * built up in a StringBuilder and logged once per call. The current GET and the proxy choice are
 * instance fields, while the charset is static and shared by all instances.
 */
package com.quararex.woa;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求执行器，负责发送请求并解析响应。
 * 支持通过WAP代理服务器进行上网。
 */
public final class HttpRequester {

    private String host;
    /**
     * The GET in flight: created in doRequest, sent by execute, then aborted and cleared in the
     * finally block of request.
     */
    private HttpGet request;
    /**
     * Static, so each constructor call changes the decoding charset that readBody uses for every
     * instance.
     */
    public static String charset = "GB2312";
    private boolean directetConnection = true;

    /**
     * Only logged: "unknown", the APN name, or "wifi"; otherwise it keeps its value from an
     * earlier call.
     */
    private String apnType = null;

	/**
	 * 构造HTTP请求执行器。
	 * 
	 * @param host 主机地址，可带http://前缀
	 * @param encoding 编码
	 */
    public HttpRequester(String host, String encoding) {
    	if (host.startsWith("http://"))
    		this.host = host.substring(7);
    	else
    		this.host = host;
    	charset = encoding;
    }

    /**
     * 执行HTTP请求。
     */
    private SdkResult doRequest(String url, StringBuilder log) {
        try {
            log.append("当前接入方式为:").append("\n\t\t\t\t\t");
            log.append("网络连接中...").append("\n\t\t\t\t\t");
            request = new HttpGet(url);
            HttpResponse response = execute();
            String contentType = null;
            if (response != null && response.getFirstHeader("Content-Type") != null) {
                contentType = response.getFirstHeader("Content-Type").getValue();
            }
            // A WML Content-Type causes the response to be dropped: the GET is aborted and the
            // same URL is fetched once more. That second response is used whatever its type.
            if (contentType != null && contentType.indexOf("text/vnd.wap.wml") != -1){
                log.append("移动资费页面，过滤！").append("\n\t\t\t\t\t");
	            request.abort();
	            request = null;
	            request = new HttpGet(url);
	            response = execute();
            }


            // Stays 0 when there is no status line, which sends the result down the failure branch
            // as http_code_0.
            int responseCode = 0;
            if (response != null && response.getStatusLine() != null) {
                responseCode = response.getStatusLine().getStatusCode();
            }
            log.append("HTTP Code :" + responseCode).append("\n\t\t\t\t\t");
            if (responseCode == 200) {//HTTP_OK
                log.append("数据接收完毕").append("\n\t\t\t\t\t");
                return new SdkResult(0, readBody(response));
            } else {
                log.append("访问失败").append("\n\t\t\t\t\t");
                // For example, a 404 gives code -10801305 with the message http_code_404_resp_
                // followed by the body, or by null if the body could not be read.
                return new SdkResult(-10801305, "http_code_" + responseCode + "_resp_" + readBody(response));
            }
        } catch (IOException e) {
            log.append("联网发生异常").append("\n\t\t\t\t\t");
            return new SdkResult(-10801304, e.getMessage());
        } catch (Exception e) {
            log.append("发生异常").append("\n\t\t\t\t\t");
            return new SdkResult(-10801307, e.getMessage());
        }
    }

    /**
     * 获取用户上网设置，根据情况返回相关的WAP代理服务器地址。
     */
    private String resolveProxy(Context ctx, StringBuilder log) {
        String proxyHost = "http://" + host;
        // Reset on every call so that an earlier proxy choice never carries into this request.
        directetConnection = true;

        // With no Context, the direct address is returned and apntype is not logged.
        if (ctx == null) {
            Logger.logError("HttpClientTools", "ctx is null");
        } else {
            try {
                ConnectivityManager conManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo net = conManager.getActiveNetworkInfo();
                if ((net != null) && (net.isAvailable())) {
                    String netInfo = net.getTypeName();
                    String apn = net.getExtraInfo();
                    if (netInfo.equalsIgnoreCase("MOBILE")) {// 手机网络
                        if (apn == null) {
                            apnType = "unknown";
                        } else {
                        	apnType = apn;
                        }
                        if (apn != null){
	                        String lowerApn = apn.toLowerCase();
	                        // The APN is matched by prefix after lowercasing, so CMWAP and cmwap
	                        // both route through the port-80 proxy.
	                        if (lowerApn.startsWith("cmwap")
	                                || lowerApn.startsWith("uniwap") || lowerApn.startsWith("3gwap")) {// WAP接入点走代理
	                            proxyHost = "http://10.0.0.172:80";
	                            directetConnection = false;
	                            Logger.logInfo("HttpClientTools", "切换到cmwap/uniwap/3gwap网络");
	                        } else if (apn.startsWith("#777")) {// 根据首选APN的用户名判断是否走代理
	                            Uri preferapn = Uri.parse("content://telephony/carriers/preferapn");
	                            ContentResolver resover = ctx.getContentResolver();
	                            Cursor mCursor = resover.query(preferapn, null, null, null, null);
	                            if (mCursor.getCount() > 0) {
	                                mCursor.moveToFirst();
	                                String apnstr = mCursor.getString(mCursor.getColumnIndex("user"));
	                                if (apnstr != null && !apnstr.equals("")) {
	                                    // A user starting with ctwap, or with wap in any case,
	                                    // goes through the second proxy; ctnet, card and every
	                                    // other value stay direct.
	                                    if (apnstr.startsWith("ctwap")) {
	                                        proxyHost = "http://10.0.0.200:80";
	                                        directetConnection = false;
	                                        Logger.logInfo("HttpClientTools", "切换到ctwap网络");
	                                    } else if (apnstr.toLowerCase().startsWith("wap")) {
	                                        proxyHost = "http://10.0.0.200:80";
	                                        directetConnection = false;
	                                        Logger.logInfo("HttpClientTools", "切换到ctwap网络");
	                                    } else if (apnstr.startsWith("ctnet")) {
	                                        // 直连
	                                    } else if (apnstr.toLowerCase().startsWith("card")) {
	                                        // 直连
	                                    } else {
	                                        // 直连
	                                    }
	                                }
	                            }
	                        }
                        }
                    } else if (netInfo.equalsIgnoreCase("WIFI") || netInfo.equalsIgnoreCase("WI FI")) {// wifi网络
                        apnType = "wifi";
                    }
                }
            } catch (Exception e) {
                Logger.logErrorWithThrowable("HttpClientTools", "error", e);
            }
            log.append("apntype:" + apnType).append("\n\t\t\t\t\t");
        }
        return proxyHost;
    }

    /**
     * Returns null on any failure, including a null response, instead of throwing.
     */
    private static String readBody(HttpResponse resp) {
        String body = null;
        try {
            body = EntityUtils.toString(resp.getEntity(), charset);
        } catch (Exception e) {

        }
        return body;
    }

    private HttpResponse execute() throws IOException {
        if (!directetConnection) {
            // 走代理时通过此头告知原始主机
            request.addHeader("X-Online-Host", host);
        }

        // A new client is created for each call, with 30-second connect and read timeouts.
        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);

        HttpResponse response = client.execute(request);
        return response;
    }

	/**
	 * 发起请求。
	 * 
	 * @param ctx Android环境类
	 * @param url 不包含主机的URL地址
	 * @param params  GET方式参数
	 * @return 结果码以及响应内容。
	 */
    public final SdkResult request(Context ctx, String url, String params) {
        StringBuilder log = new StringBuilder();
        log.append("\n\t\t\t\t\t");
        //get the url
        String reqUrl = resolveProxy(ctx, log) + url + "?" + params;
        log.append("URL:" + reqUrl).append("\n\t\t\t\t\t");
        log.append("encoding " + charset).append("\n\t\t\t\t\t");
        SdkResult result = null;
        try {
            //根据请求获取内容。
            result = doRequest(reqUrl, log);

            log.append("code=" + result.getCode() + ",http_response = " + result.getResponse() + " ").append("\n\t\t\t\t\t");
        } catch (Exception e) {
            log.append("error: " + e.getMessage()).append("\n\t\t\t\t\t");
            return new SdkResult(-10801307, e.getMessage());
        } finally {
            // Runs on success and on failure: it logs the whole trace once, then aborts and clears
            // the GET so the connection is released.
            Logger.logInfo("HttpClientTools", log.toString());
            if (request != null) {
                try {
                    request.abort();
                } catch (Exception e) {
                    Logger.logInfoWithThrowable("HttpClientTools", "发生异常：", e);
                }
            }
            request = null;
        }
        return result;
    }
}
