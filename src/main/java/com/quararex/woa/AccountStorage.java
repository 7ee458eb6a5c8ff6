package com.quararex.woa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The SDK's store (SharedPreferences "woa_account"): server config, the accounts (guid and key) from
 * the guid service, the SMS numbers, the saved login tokens and the login session.
 */
public final class AccountStorage {

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("woa_account", Context.MODE_PRIVATE);
	}

	private static void put(Context ctx, String key, String value) {
		prefs(ctx).edit().putString(key, value).commit();
	}

	// ---- config

	public static String readConfig(Context ctx, String key, boolean encrypted) {
		return prefs(ctx).getString(key, null);
	}

	public static String getConfig(Context ctx, String key) {
		return readConfig(ctx, key, false);
	}

	public static void setConfig(Context ctx, String key, String value, boolean encrypted) {
		put(ctx, key, value);
	}

	public static void setConfig(Context ctx, String key, String value, boolean encrypted, boolean sync) {
		put(ctx, key, value);
	}

	public static void saveFastCallBack(Context ctx, String fastCallBack) {
		put(ctx, "fastCallBack", fastCallBack);
	}

	// ---- ids

	/** Stores the SIM's IMSI for the guid request and the reports. */
	public static void prepare(Context ctx) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			Logger.logErrorWithThrowable("AccountStorage", "imsi", e);
		}
		put(ctx, "imsi", imsi);
	}

	public static String getImsi(Context ctx) {
		return getStoredValue(ctx, "imsi");
	}

	public static String getStoredValue(Context ctx, String key) {
		return prefs(ctx).getString(key, null);
	}

	public static String getNetworkInfo(Context ctx) {
		return ChannelProvider.getNetworkType(ctx);
	}

	public static String getModel(Context ctx) {
		return Build.MODEL;
	}

	// ---- accounts

	public static void saveAccount(Context ctx, AccountInfo account) {
		prefs(ctx).edit().putString("account_" + account.getGuid(), account.getKey())
				.putString("last_guid", account.getGuid()).commit();
	}

	public static AccountInfo getAccount(Context ctx, String guid) {
		String key = prefs(ctx).getString("account_" + guid, null);
		return key == null ? null : new AccountInfo(guid, key);
	}

	public static AccountInfo getLastAccount(Context ctx) {
		String guid = getAccountName(ctx);
		return guid == null ? null : getAccount(ctx, guid);
	}

	public static String getAccountName(Context ctx) {
		return prefs(ctx).getString("last_guid", null);
	}

	public static void clearAccount(Context ctx, String guid) {
		SharedPreferences.Editor editor = prefs(ctx).edit().remove("account_" + guid);
		if (guid != null && guid.equals(getAccountName(ctx))) {
			editor.remove("last_guid");
		}
		editor.commit();
	}

	/** The guid the login requests are made for; empty before the guid service answered. */
	public static String getCallbackId(Context ctx) {
		return getAccountName(ctx);
	}

	// ---- SMS login data from the guid service

	public static void saveSsn(Context ctx, String ssn, String ssnList) {
		prefs(ctx).edit().putString("ssn", ssn).putString("ssnlist", ssnList).commit();
	}

	public static String getSmsNumber(Context ctx) {
		return prefs(ctx).getString("ssn", null);
	}

	public static void setSmsLoginStatus(Context ctx, String status) {
		put(ctx, "smsLoginStatus", status);
	}

	/** SMS-session login ("1") is offered by the server for this SIM. */
	public static boolean isKeyLoginEnabled(Context ctx) {
		return "1".equals(prefs(ctx).getString("smsLoginStatus", null));
	}

	public static void savePhone(Context ctx, String phone) {
		put(ctx, "phone", phone);
	}

	public static String getPhoneId(Context ctx) {
		return prefs(ctx).getString("phone", null);
	}

	/** With the server's fastCallBack "1" the caller hears of the upstream SMS as soon as it is sent. */
	public static boolean isOldStyleNotify(Context ctx) {
		return "1".equals(prefs(ctx).getString("fastCallBack", null));
	}

	// ---- tokens and session

	/** Saves the token the host's server accepted; it also opens a login session. */
	public static void saveToken(Context ctx, String mobile, AuthToken token) {
		prefs(ctx).edit().putString("token_" + mobile, token.getSecret() + "|" + token.getTimestamp() + "|" + token.getType())
				.putString("token_last", mobile).putLong("session_time", System.currentTimeMillis()).commit();
	}

	public static AuthToken getAuthToken(Context ctx) {
		String mobile = prefs(ctx).getString("token_last", null);
		String value = mobile == null ? null : prefs(ctx).getString("token_" + mobile, null);
		if (value == null) {
			return null;
		}
		String[] parts = value.split("\\|");
		return new AuthToken(mobile, parts[0], LongParser.parseLongOrDefault(parts[1], 0L), Integer.parseInt(parts[2]));
	}

	public static void removeAccount(Context ctx, String mobile) {
		SharedPreferences.Editor editor = prefs(ctx).edit().remove("token_" + mobile);
		if (mobile.equals(prefs(ctx).getString("token_last", null))) {
			editor.remove("token_last");
		}
		editor.commit();
	}

	/** Whether an auto-login id (a saved token) is on the device. */
	public static boolean hasStoredId(Context ctx) {
		return getAuthToken(ctx) != null;
	}

	/** The saved token while the session it opened is alive, else null. */
	public static Object loadSession(Context ctx) {
		return prefs(ctx).contains("session_time") ? getAuthToken(ctx) : null;
	}

	/** Drops a session older than the session timeout. */
	public static void clear(Context ctx) {
		long time = prefs(ctx).getLong("session_time", 0L);
		if (System.currentTimeMillis() - time > Config.getSessionTimeout()) {
			clearSession(ctx);
		}
	}

	public static void clearSession(Context ctx) {
		prefs(ctx).edit().remove("session_time").commit();
	}

	// ---- prompts

	private static void alert(final Context ctx, final String message) {
		AppState.mainHandler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(ctx).setMessage(message).setPositiveButton("确定", null).show();
			}
		});
	}

	public static void showRetryDialog(Context ctx, boolean knownCode) {
		alert(ctx, knownCode ? "登录失败，请重新登录" : "登录失败，请稍候重试");
	}

	public static void showLoginError(Context ctx) {
		alert(ctx, "登录失败");
	}

	public static void showSessionExpired(Context ctx) {
		alert(ctx, "登录已过期，请重新登录");
	}
}
