package com.quararex.recommend.c.a;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The host app's package and version, sent with every request.
 */
public class ConfigLoader {
	private static ConfigLoader instance;
	public String packageName;
	public String versionName = "";

	public static synchronized ConfigLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigLoader();
			instance.packageName = context.getPackageName();
			try {
				instance.versionName = context.getPackageManager().getPackageInfo(instance.packageName, 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return instance;
	}
}
