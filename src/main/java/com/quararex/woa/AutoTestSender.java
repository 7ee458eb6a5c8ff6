/*
 * Reports login-flow events to a self-check endpoint, but only when the default hosts differ from
 * the production hosts. initDeviceInfo stores the context and the device id. recordOperation
 * builds a JSON body from parallel key and value arrays and hands it to an ApiCallRunnable on a
 * new thread. send turns one event into an encoded field string and posts it. An operation named
 * opInit starts a new run with a fresh contextId; send only logs events while contextId is empty.
 * All state is static and shared by every caller.
 */
package com.quararex.woa;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;

import org.json.JSONObject;

public final class AutoTestSender {
	public static String autoLogin = "autoLogin";
	private static String mobileAutoLogin = "mobileAutoLogin";
	public static String mobileLogin = "mobileLogin";
	private static String expLogin = "expLogin";
	public static String customMobileLogin = "customMobileLogin";
	public static String validateCodeLogin = "validateCodeLogin";
	private static String pwdLogin = "pwdLogin";
	private static String eCardLogin = "eCardLogin";
	private static String eKeyLogin = "eKeyLogin";
	public static String fastLogin = "fastLogin";
	public static String currentService = null;
	public static String opInit = "init";
	public static String opCallback = "callback";
	public static String opLoginFeedBack = "loginFeedBack";
	public static String keyCode = "code";

	public static String opLoginOk = "loginOk";
	public static String keyResultCode = "resultCode";
	public static String keyToken = "token";

	/**
	 * This compares array references, not array contents; when both names point to the same array,
	 * initDeviceInfo and recordOperation do nothing.
	 */
	private static boolean enabled = (ServerConfig.DEFAULT_HOSTS != ServerConfig.PROD_HOSTS);
	private static String lastServiceName = "";
	static Context appContext;
	/**
	 * Per-run request number: init resets it to 1 and send increments it for each message it
	 * formats, so the first message after init carries reqId=1.
	 */
	static int requestCounter = 1;
	static String imei;
	/**
	 * Stays empty until the first init operation, and send refuses to post while it is empty.
	 */
	static String contextId = "";
	private static boolean tokenSent = false;

	/**
	 * Null or empty input returns "" without encoding, so an unset imei becomes an empty imei=
	 * field. The one-argument URLEncoder.encode uses the platform default charset.
	 */
	private static String encodeParam(final String content) {
		if (content != null && !"".equals(content)) {
			return URLEncoder.encode(content);
		}
		return "";
	}

	/**
	 * When reporting is disabled, appContext stays null and send will later skip the post. A
	 * failed device-id lookup is logged and leaves imei unset.
	 */
	public static void initDeviceInfo(final Context context) {
		if (enabled) {
			appContext = context;
			try {
				TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
				if (tm != null) {
					imei = tm.getDeviceId();
				}
			} catch (Exception e) {
				Logger.logErrorWithThrowable("AutoTestSender", "e", e);
			}
		}
	}

	/**
	 * Produces eleven name=value fields joined by "&", with each value URL-encoded and the JSON
	 * text last as body=. It posts to the first default host only if initDeviceInfo has set
	 * appContext.
	 */
	static void send(String serviceName, String operationName, boolean needUi, JSONObject body) {
		if (StringUtils.isEmpty(contextId)) {
			Logger.logDebug("AutoTestSender", serviceName + " " + operationName + " " + body.toString() + " 没有contextid");
		} else {
			String appId = AppInfo.getAppId();
			String sendTime = "" + System.currentTimeMillis();
			String needUiFlag = new StringBuilder().append("").append(needUi ? 1 : 0).toString();
			String reqId = "" + requestCounter++;
			String bodyText = body.toString();
			StringBuilder builder = new StringBuilder();
			builder.append("appId=").append(encodeParam(appId)).append("&");
			builder.append("imei=").append(encodeParam(imei)).append("&");
			builder.append("reqId=").append(encodeParam(reqId)).append("&");
			builder.append("needUI=").append(encodeParam(needUiFlag)).append("&");
			builder.append("clientVersion=").append(encodeParam("2.3.3")).append("&");
			builder.append("endpointOS=").append(encodeParam("android")).append("&");
			builder.append("sendTime=").append(encodeParam(sendTime)).append("&");
			builder.append("contextId=").append(encodeParam(contextId)).append("&");
			builder.append("name=").append(encodeParam(serviceName)).append("&");
			builder.append("opName=").append(encodeParam(operationName)).append("&");
			builder.append("body=").append(encodeParam(bodyText));
			Logger.logDebug("AutoTestSender", builder.toString() + " " + body.toString());
			String host = ServerConfig.DEFAULT_HOSTS[0];
			if (appContext != null) {
				HttpPoster.post(appContext, host, "/woa/selfchk/send.shtm", builder.toString(),
						RequestOptions.defaultOptions);
			}
		}
	}

	/**
	 * A null or empty serviceName reuses the last non-empty one. Keys and values are dropped
	 * unless both arrays are non-null and the same length. Each call starts its own thread, and
	 * nothing here orders those threads.
	 */
	public static void recordOperation(String serviceName, final String operationName, final String[] paramKeys,
			final Object[] paramValues) {
		if (enabled) {

			if (serviceName != null && !"".equals(serviceName)) {
				lastServiceName = serviceName;
			}
			serviceName = lastServiceName;

			// Starting a run draws a new contextId and restarts reqId numbering at 1.
			if (opInit.equals(operationName)) {
				contextId = IdGenerator.createRandomId();
				requestCounter = 1;

				tokenSent = false;
			}

			try {
				JSONObject object = new JSONObject();
				if (paramKeys != null && paramValues != null && paramKeys.length == paramValues.length) {
					for (int ii = 0; ii < paramKeys.length; ii++) {
						object.put(paramKeys[ii], paramValues[ii]);
					}
				}

				// 结果码为0时, 为不带token的登录方式填入说明
				if (object.optInt("resultCode", -1) == 0) {
					// Runs only when the resultCode entry is exactly 0. A missing or non-integer
					// resultCode reads as -1 and skips both placeholder rules.
					if (autoLogin.equals(serviceName) && opLoginFeedBack.equals(operationName)) {
						if (tokenSent) {
							object.put("token", "pwd autologin 没有token");
						}
					}

					// For password, eCard and eKey login feedback, any supplied token is
					// overwritten with placeholder text.
					if ((pwdLogin.equals(serviceName) || eCardLogin.equals(serviceName) || eKeyLogin.equals(serviceName))
							&& opLoginFeedBack.equals(operationName)) {
						object.put("token", "pwdlogin 没有token");
					}
				}

				// Exceptions from put, such as a non-finite double value, are caught below and
				// only logged.
				new Thread(new ApiCallRunnable(serviceName, operationName, object)).start();
			} catch (Exception e) {
				Logger.logErrorWithThrowable("AutoTestSender", "e", e);
			}
		}
	}
}
