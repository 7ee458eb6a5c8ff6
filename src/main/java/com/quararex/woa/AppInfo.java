package com.quararex.woa;

/** The app id for the self-check records. */
public final class AppInfo {

	public static String getAppId() {
		return AppKeys.getAppId();
	}
}
