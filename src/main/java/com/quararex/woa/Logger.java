/*
 * Wraps android.util.Log so that messages are written only when logging is enabled. Each enabled
 * message is written twice: once under its own tag and once under the shared "Total" tag with the
 * original tag prefixed. Every method returns the Log result of the tagged write, or 0 when
 * logging is disabled.
 */
package com.quararex.woa;

import android.util.Log;

public final class Logger {
    private static boolean enabled;

    static {
        // This is a reference comparison, not equals: logging is on whenever the default hosts
        // object is a different instance from the production one. It is fixed once at class load.
        Logger.enabled = ServerConfig.DEFAULT_HOSTS != ServerConfig.PROD_HOSTS;
    }

    public static int logVerbose(String tag, String message) {
        int ret = 0;
        if(Logger.enabled) {
            // For tag "A" and message "m", "A -- m" is written under "Total".
            Log.v("Total", tag + " -- " + message);
            ret = Log.v(tag, message);
        }

        return ret;
    }

    public static int logInfoWithThrowable(String tag, String message, Throwable throwable) {
        int ret;
        if(Logger.enabled) {
            Log.i("Total", tag + " -- " + message, throwable);
            ret = Log.i(tag, message, throwable);
        }
        else {
            ret = 0;
        }

        return ret;
    }

    public static int logInfo(String tag, String message) {
        int ret = 0;
        if(Logger.enabled) {
            Log.i("Total", tag + " -- " + message);
            ret = Log.i(tag, message);
        }

        return ret;
    }

    public static int logErrorWithThrowable(String tag, String message, Throwable throwable) {
        int ret;
        if(Logger.enabled) {
            Log.e("Total", tag + " -- " + message, throwable);
            ret = Log.e(tag, message, throwable);
        }
        else {
            ret = 0;
        }

        return ret;
    }

    public static int logDebug(String tag, String message) {
        int ret = 0;
        if(Logger.enabled) {
            Log.d("Total", tag + " -- " + message);
            ret = Log.d(tag, message);
        }

        return ret;
    }

    public static int logWarn(String tag, String message) {
        int ret = 0;
        if(Logger.enabled) {
            Log.w("Total", tag + " -- " + message);
            ret = Log.w(tag, message);
        }

        return ret;
    }

    public static int logError(String tag, String message) {
        int ret = 0;
        if(Logger.enabled) {
            Log.e("Total", tag + " -- " + message);
            ret = Log.e(tag, message);
        }

        return ret;
    }
}
