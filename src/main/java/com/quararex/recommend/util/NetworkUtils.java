package com.quararex.recommend.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.common.util.PrefsUtils;

/**
 * The SDK's request times and view choice (prefs recommend_html5_prefs) and the WiFi-only
 * setting (recommend_settings_prefs).
 */
public class NetworkUtils {
	private static final String PREFS = "recommend_html5_prefs";

	public static long getLong(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(key, 0L);
	}

	public static void setCurrentTime(Context context, String key) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, System.currentTimeMillis()).commit();
	}

	public static void setNotifyTimestamp(Context context, long timestamp) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("l_timestamp_notify", timestamp).commit();
	}

	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** Forgets the request times, so every request is due again. */
	public static void clearCache(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith("l_time_"))
				editor.remove(key);
		}
		editor.commit();
	}

	public static boolean isWifiOnly() {
		Context context = RecommendState.getInstance().getContext();
		return context != null && "1".equals(PrefsUtils.getString(context, "recommend_settings_prefs", "b_wifi_download"));
	}
}
