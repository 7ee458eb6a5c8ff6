/*
 * Device helpers that turn any failure into a neutral value: an empty Android ID, or false for the
 * SD-card state.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

public final class DeviceUtils {

    /**
     * Shared across calls and filled on the first non-null lookup.
     */
    private static String cachedAndroidId;
    /**
     * 返回设备的AndroidId，获取不到时返回空字符串
     */
    public static final String getAndroidId(Context ctx) {
        try {
            if (StringUtils.isEmpty(cachedAndroidId)) {
                cachedAndroidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                // A null ID is returned as an empty string and is not cached, so the next call
                // queries again.
                if (cachedAndroidId == null) {
                    return "";
                }
            }
            return cachedAndroidId;
        } catch (Exception e) {
            return "";
        }
    }


    public static final boolean isSdCardMounted() {
        boolean isSdCardMounted = false;
        try {
            isSdCardMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            isSdCardMounted = false;
        }
        return isSdCardMounted;
    }
}
