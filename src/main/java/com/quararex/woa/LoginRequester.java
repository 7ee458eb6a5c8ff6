package com.quararex.woa;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The login calls to the sign-in server (GET through RequestHelper, JSON replies with resultCode).
 * An ApiResult carries the token on success and the server's message otherwise. Every call names the
 * guid it is made for; tokens come back DES-encrypted with that guid's key, as "enc|guid".
 */
public final class LoginRequester {

	private static String enc(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static ApiResult call(Context ctx, String path, String params) {
		SdkResult result = RequestHelper.doRequest(ctx, ServerConfig.DEFAULT_HOSTS[0], path,
				params + "&guid=" + enc(AccountStorage.getCallbackId(ctx)), HttpRequester.charset);
		if (!result.isSuccess()) {
			return new ApiResult(result.getCode(), result.getResponse());
		}
		try {
			JSONObject json = new JSONObject(result.getResponse());
			int code = json.optInt("resultCode", -10801001);
			return new ApiResult(code, code == 0 ? json.optString("token", "") : json.optString("message", ""));
		} catch (JSONException e) {
			return new ApiResult(-10801002, result.getResponse());
		}
	}

	/** Asks the server to send a verification code to phone for this device id. */
	public static ApiResult requestMobileCode(Context ctx, String phone, String deviceId, boolean showUi) {
		return call(ctx, "/woa/login/sendcode.shtm", "phone=" + enc(phone) + "&deviceid=" + enc(deviceId));
	}

	/** Logs the device id in with the code it was sent; the message is the token. */
	public static ApiResult loginByPassword(Context ctx, String uuid, String code, boolean showUi) {
		return call(ctx, "/woa/login/checkcode.shtm", "deviceid=" + enc(uuid) + "&code=" + enc(code));
	}

	/** Checks that the device id's login session stands. */
	public static ApiResult checkSession(Context ctx, String uuid, String code, String extra) {
		return call(ctx, "/woa/login/checksession.shtm", "deviceid=" + enc(uuid));
	}

	/** Logs in with a saved token (mobile and token value); the message is a new token. */
	public static ApiResult fastLogin(Context ctx, String token, String sign) {
		return call(ctx, "/woa/login/tokenlogin.shtm", "mobile=" + enc(token) + "&token=" + enc(sign));
	}

	/** Asks the server to send a login code by SMS to the phone it knows for this SIM. */
	public static ApiResult requestSmsSession(Context ctx, String phoneId, String deviceId, boolean showUi) {
		return call(ctx, "/woa/login/smssession.shtm", "phone=" + enc(phoneId) + "&deviceid=" + enc(deviceId));
	}

	/** Polled login of a device id: by the code it read, or (code empty) by the upstream SMS it sent. */
	public static ApiResult login(Context ctx, String deviceId, String code, String extra) {
		return call(ctx, "/woa/login/login.shtm", "deviceid=" + enc(deviceId) + "&code=" + enc(code));
	}

	/** The token of a logged-in device id (or of a device id with its read code). */
	public static ApiResult fetchLoginResult(Context ctx, String deviceId, String code, boolean showUi) {
		return call(ctx, "/woa/login/result.shtm", "deviceid=" + enc(deviceId) + "&code=" + enc(code));
	}

	/** The upstream SMS text: the device id and the guid it logs in for. */
	public static String buildSmsContent(Context ctx, String deviceId, boolean withGuid) {
		return withGuid ? deviceId + "|" + AccountStorage.getCallbackId(ctx) : deviceId;
	}

	/** The SIM's operator code, sent with the guid request. */
	public static String getSmsp(Context ctx) {
		return SimUtil.getSimOperator(ctx);
	}

	private static final Pattern CODE = Pattern.compile("\\b(\\d{6})\\b");

	/** The 6-digit code of an SMS received since sinceMillis, or null. */
	public static String pollSmsCode(Context ctx, long sinceMillis) {
		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body" },
					"date>?", new String[] { String.valueOf(sinceMillis) }, "date desc");
			while (cursor != null && cursor.moveToNext()) {
				Matcher m = CODE.matcher(cursor.getString(0));
				if (m.find()) {
					return m.group(1);
				}
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("LoginRequester", "read sms", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
