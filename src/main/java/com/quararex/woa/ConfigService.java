/*
 * Fetches a JSON config from a server and copies recognised fields into AccountStorage under conf_
 * keys. refreshConfig tries host slot 0, then slot 1, and on a slot-1 success copies that host
 * into slot 0, so later requests that read slot 0 go to it. fetchConfig sends the stored config
 * version, requires a non-empty JSON body, then reads each field with a default value and writes
 * only values that pass its check.
 */
package com.quararex.woa;

import android.content.Context;

import org.json.JSONObject;

/**
 * <p>
 * Description: service to obtain the latest config
 * </p>
 * 
 */
public final class ConfigService {

	/**
	 * refresh config
	 * 
	 * @param context
	 */
	public static void refreshConfig(Context context) {
		// try primary server first, if failed, then try secondary server
		boolean success = fetchConfig(context, ServerConfig.DEFAULT_HOSTS[0]);
		
		// Slot 1 is tried only when slot 0 failed the request, returned an empty body or returned
		// text that is not JSON.
		if(!success) {
			
			success = fetchConfig(context, ServerConfig.DEFAULT_HOSTS[1]);
			if(success) {
				// Afterwards both slots hold the same host, so a later failure on it has no
				// different host left to fall back to.
				ServerConfig.DEFAULT_HOSTS[0] = ServerConfig.DEFAULT_HOSTS[1];
			}
		}
	}

	/**
	 * fetch config
	 * 
	 * @param context
	 * @return true if succeed
	 */
	private static boolean fetchConfig(Context context, String host) {
		String configVersion = AccountStorage.getConfig(context,
				"conf_configVersion");
		String param = "";
		// When no version is stored, the request goes out with an empty parameter string.
		if (configVersion != null) {
			param = "configVersion=" + configVersion;
		}
		SdkResult result = RequestHelper.doRequest(context, host,
				"/woa/config/obtain.shtm", param, HttpRequester.charset);

		if (result.isSuccess() == false) {
			return false;
		}

		String response = result.getResponse();
		Logger.logInfo("ObtainConfigService", "\u8bbf\u95eeUrl: [" + host + "/woa/config/obtain.shtm"
				+ param + "], \u8fd4\u56de: [" + response + "]");

		if (response == null || response.length() <= 0) {
			return false;
		}

		JSONObject obtainObject = null;
		try {
			obtainObject = new JSONObject(response);
		} catch (Exception e) {
			Logger.logErrorWithThrowable("ObtainConfigService", "\u5c06\u7ed3\u679c["
					+ response + "]\u8f6c\u5316\u6210json\u51fa\u9519: ", e);
		}

		if (obtainObject == null) {
			return false;
		}

		// From here on the method returns true: an exception in any step is logged below and skips
		// only the steps after it, while values already written stay saved.
		try {
			long configVersionLong = obtainObject.optLong(
					"configVersion", -1);
			// optLong yields -1 when the key is absent or not numeric, and zero or negative
			// versions are not stored either.
			if (configVersionLong > 0) {
				AccountStorage.setConfig(context, "conf_configVersion", ""
						+ configVersionLong, true);
				Logger.logInfo("ObtainConfigService", "configVersion = "
						+ configVersionLong);
			}

			// Each of the four helpers reads and stores one field of its own, so their order does
			// not change what ends up saved.
			longtimeTryLogin2(context, obtainObject);

			longtimeTryLogin(context, obtainObject);

			longtimeTryLogin4(context, obtainObject);

			longtimeTryLogin3(context, obtainObject);

			long guidTimeout = obtainObject
					.optLong("timeoutGuid", -1);
			if (guidTimeout > 0) {
				AccountStorage.setConfig(context, "conf_timeoutGuid", ""
						+ guidTimeout, true);
				Logger.logInfo("ObtainConfigService", "intevalGuidTimeout = "
						+ guidTimeout);
			}

			long timeoutreadSmsLong = obtainObject.optLong(
					"intevalReadSMS", -1);
			if (timeoutreadSmsLong > 0) {
				AccountStorage.setConfig(context, "conf_intevalReadSMS", ""
						+ timeoutreadSmsLong, true);
				Logger.logInfo("ObtainConfigService",
						"mobileLoginIntevalReadSms = " + timeoutreadSmsLong);
			}

			long timeoutmustLoginFeedback = obtainObject.optLong(
                    "timeoutMustLoginFeedback", -1);
			if (timeoutmustLoginFeedback > 0) {
			    AccountStorage.setConfig(context, "conf_timeoutMustLoginFeedback", ""
			            + timeoutmustLoginFeedback, true);
			    Logger.logInfo("ObtainConfigService",
			            "timeoutMustLoginFeedback = " + timeoutmustLoginFeedback);
			}

            // Here -9 is the only skipped value, so 0 and negative counts are stored; optInt's
            // result is widened to long.
            long popTimes = obtainObject.optInt(
                    "loginFeedbackPopTimes", -9);
            if (popTimes != -9) {
                AccountStorage.setConfig(context, "conf_loginFeedbackPopTimes", ""
                        + popTimes, true);
                Logger.logInfo("ObtainConfigService",
                        "loginFeedbackPopTimes = " + popTimes);
            }
            
            // optString returns "" for a missing key, which the emptiness check then skips.
            String countryCode = obtainObject.optString("countryCode");
            if(StringUtils.isNotEmpty(countryCode)) {
                AccountStorage.setConfig(context, "conf_countryCode", ""
                        + countryCode, true);
                Logger.logInfo("ObtainConfigService",
                        "countryCode = " + countryCode);
            }
			
            String fastCallBack = obtainObject.optString("fastCallBack");
            if(!StringUtils.isEmpty(fastCallBack)){
                AccountStorage.saveFastCallBack(context, fastCallBack);
            }

			// The default of -999 lets 0 and negative timeouts through; unlike the earlier keys,
			// this one is written with an extra true argument to setConfig.
			long timeoutToExp = obtainObject
					.optLong("timeoutToExp", -999);
			if (timeoutToExp != -999) {
				AccountStorage.setConfig(context, "conf_timeoutToExp",
						"" + timeoutToExp, true, true);
			}

			// Any value except -1, including 0, is stored.
			int strongLogin = obtainObject.optInt("strongLogin", -1);
			if (strongLogin != -1) {
				AccountStorage.setConfig(context, "conf_strongLogin", ""
						+ strongLogin, true, true);
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("ObtainConfigService", "\u5c06\u7ed3\u679c["
					+ response + "]\u8f6c\u5316\u6210json\u51fa\u9519: ", e);
		}
		
		return true;
	}

	/**
	 * Despite the name, stores intevalFirstTry, and only when it is positive.
	 */
	private static void longtimeTryLogin4(Context context,
			JSONObject obtainObject) {
		long timeoutfirstTryLogin = obtainObject.optLong(
				"intevalFirstTry", -1);
		if (timeoutfirstTryLogin > 0) {
			AccountStorage.setConfig(context, "conf_intevalFirstTry", ""
					+ timeoutfirstTryLogin, true);
			Logger.logInfo("ObtainConfigService",
					"mobileLoginIntevalFirstTryLogin = "
							+ timeoutfirstTryLogin);
		}
	}

	/**
	 * Stores intevalNextTry, only when positive.
	 */
	private static void longtimeTryLogin3(Context context,
			JSONObject obtainObject) {
		long timeoutSecondTryLogin = obtainObject.optLong(
				"intevalNextTry", -1);
		if (timeoutSecondTryLogin > 0) {
			AccountStorage.setConfig(context, "conf_intevalNextTry", ""
					+ timeoutSecondTryLogin, true);
			Logger.logInfo("ObtainConfigService",
					"mobileLoginIntevalNextTryLogin = "
							+ timeoutSecondTryLogin);
		}
	}

	/**
	 * Stores timeoutReadSMS, only when positive.
	 */
	private static void longtimeTryLogin2(Context context,
			JSONObject obtainObject) {
		long timeoutMobileLoginWithReadSms = obtainObject.optLong(
				"timeoutReadSMS", -1);
		if (timeoutMobileLoginWithReadSms > 0) {
			AccountStorage.setConfig(context, "conf_timeoutReadSMS", ""
					+ timeoutMobileLoginWithReadSms, true);
			Logger.logInfo("ObtainConfigService", "mobileLoginWithReadSms = "
					+ timeoutMobileLoginWithReadSms);
		}
	}

	/**
	 * Stores timeoutTryLogin, only when positive.
	 */
	private static void longtimeTryLogin(Context context,
			JSONObject obtainObject) {
		long timeoutmobMobileLogin = obtainObject.optLong(
				"timeoutTryLogin", -1);
		if (timeoutmobMobileLogin > 0) {
			AccountStorage.setConfig(context, "conf_timeoutTryLogin", ""
					+ timeoutmobMobileLogin, true);
			Logger.logInfo("ObtainConfigService",
					"timeoutMobileLoginWithoutReadSms = "
							+ timeoutmobMobileLogin);
		}
	}
}
