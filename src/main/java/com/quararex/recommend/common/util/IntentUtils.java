package com.quararex.recommend.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class IntentUtils {

	/** Whether the host declares the activity in its manifest. */
	public static boolean isActivityExists(Activity activity, String className) {
		try {
			activity.getPackageManager().getActivityInfo(new ComponentName(activity, className), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean hasPermission(Activity activity, String permission) {
		return activity.getPackageManager().checkPermission(permission, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	public static void openUrl(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
