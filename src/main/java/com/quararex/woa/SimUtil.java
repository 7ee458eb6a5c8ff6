/*
 * Reads SIM and network facts from the platform TelephonyManager, catching every exception,
 * logging it and returning false or null instead.
 */
package com.quararex.woa;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class SimUtil {

	/**
	 * 
	 * @param context
	 * @return true if a ready SIM card is in the phone
	 */
	public static boolean hasSimCard(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Only SIM_STATE_READY counts; absent, locked or unknown states all return false.
			if (null != tm && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
				return true;
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("SimUtil", "\u83b7\u53d6sim\u5361\u72b6\u6001\u51fa\u9519: ", e);
		}
		return false;
	}

	public static String getSubscriberId2(Context context) {
		String imsi = null; // IMSI
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// tm is not null-checked here; a null service or a missing phone-state permission
			// throws, the exception is caught, and the method returns null.
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			Logger.logErrorWithThrowable("SimUtil", "\u83b7\u53d6sim\u5361\u51fa\u9519: ", e);
		}
		return imsi;
	}

	public static String getSimCountryIso2(Context context) {
		String iso = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, including a NullPointerException from a null tm, leaves iso as null.
			iso = tm.getSimCountryIso();
		} catch (Exception e) {
			Logger.logErrorWithThrowable("SimUtil", "\u83b7\u53d6sim\u5361\u6240\u5c5e\u56fd\u5bb6\u51fa\u9519: ", e);
		}
		return iso;
	}

	public static String getSimOperator(Context context) {
		String operator = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Unlike the neighbouring getters, a null manager is handled without an exception and
			// still yields null.
			operator = null == tm ? null : tm.getSimOperator();
		} catch (Exception e) {
			Logger.logErrorWithThrowable("SimUtil", "\u83b7\u53d6sim\u5361\u6240\u5c5e\u8fd0\u8425\u5546\u51fa\u9519: ",
					e);
		}
		return operator;
	}

	public static String getNetworkOperator2(Context context) {
		String operator = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The registered network's operator code, which can differ from getSimOperator's value
			// when roaming.
			operator = tm.getNetworkOperator();
		} catch (Exception e) {
			Logger.logErrorWithThrowable("SimUtil", "\u83b7\u53d6\u7f51\u7edc\u8fd0\u8425\u5546\u51fa\u9519: ", e);
		}
		return operator;
	}

	/**
	 * @param context
	 * @return the line 1 number, "" if the phone reports none, null on error
	 */
	public static String getLine1Number2(Context context) {
		String number = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			number = tm.getLine1Number();

			if (null == number) {
				number = "";
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("SimUtil",
					"\u4eceTelephonyManager\u4e2d\u83b7\u53d6\u624b\u673a\u53f7\u7801\u51fa\u9519: ", e);
		}
		return number;
	}
}
