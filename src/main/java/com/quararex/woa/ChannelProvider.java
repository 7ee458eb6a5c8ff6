package com.quararex.woa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The network type of the current connection and the app key for the reports. */
public final class ChannelProvider {

	/** "WIFI" on Wi-Fi, "MOBILE" on any other connection, "" when offline. */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = cm.getActiveNetworkInfo();
			if (net == null || !net.isConnected()) {
				return "";
			}
			return net.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
		} catch (Exception e) {
			Logger.logErrorWithThrowable("ChannelProvider", "network type", e);
			return "";
		}
	}

	public static String getAppKey(Context context) {
		return context.getPackageName();
	}
}
