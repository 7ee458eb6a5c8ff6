package com.quararex.woa;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The host app's woa ids, read from the manifest meta-data (woa_appid, woa_productid, APPLICATION_CHANNEL). */
public final class AppKeys {
	private static String appId = "";

	private static String readMeta(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			Object value = meta == null ? null : meta.get(name);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logErrorWithThrowable("AppKeys", "meta-data " + name, e);
			return "";
		}
	}

	public static String loadAppId(Context context) {
		appId = readMeta(context, "woa_appid");
		return appId;
	}

	/** The app id read by the last loadAppId. */
	public static String getAppId() {
		return appId;
	}

	public static String loadProductId(Context context) {
		return readMeta(context, "woa_productid");
	}

	public static String loadChannelId(Context context) {
		return readMeta(context, "APPLICATION_CHANNEL");
	}
}
