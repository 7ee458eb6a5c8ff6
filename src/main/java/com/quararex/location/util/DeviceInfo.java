package com.quararex.location.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Calendar;

/** Device facts for the SDK's requests and its active hours. */
public final class DeviceInfo {

	private DeviceInfo() {
	}

	/** The IMEI, or "" where the app may not read it. */
	public static String getImei(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** The phone's model and Android version, e.g. "Pixel 7_15". */
	public static String getClientInfo(Context context) {
		return Build.MODEL + "_" + Build.VERSION.RELEASE;
	}

	public static int getCurrentHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}
}
