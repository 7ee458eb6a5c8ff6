package com.quararex.recommend.util;

import com.quararex.recommend.stat.StatReporter;

public class StatUtil {

	/** Records that the app's APK is on the device. */
	public static void logAppKey(String appKey) {
		StatReporter.recordAppStat("download_success", appKey);
	}
}
