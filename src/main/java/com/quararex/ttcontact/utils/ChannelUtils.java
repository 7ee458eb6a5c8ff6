/*
 * Reads the "APPLICATION_CHANNEL" entry from the app's manifest metadata and keeps the
 * ApplicationInfo in a static field after the first successful lookup.
 */
package com.quararex.ttcontact.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ChannelUtils {
    private static ApplicationInfo appInfo = null;

    /**
     * The context must be an Activity, because it is cast to one. Returns null when the lookup
     * failed or the key is absent, and otherwise the value's toString().
     */
    public static String getChannel(Context context) {
        // A failed lookup leaves appInfo null, so the next call tries again.
        if (appInfo == null) {
            try {
                // Without GET_META_DATA, metaData would be null.
                appInfo = ((Activity) context).getPackageManager().getApplicationInfo(((Activity) context).getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (appInfo == null || appInfo.metaData == null || !appInfo.metaData.containsKey("APPLICATION_CHANNEL")) {
            return null;
        }
        return appInfo.metaData.get("APPLICATION_CHANNEL").toString();
    }
}
