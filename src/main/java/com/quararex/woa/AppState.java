/*
 * Process-wide static state. Showing and hiding the progress dialog posts runnables to a
 * main-looper Handler, so callers on any thread can use them. The class also keeps a one-way
 * initialized flag and a start time, and maps conditions to error codes.
 */
package com.quararex.woa;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;

/** 应用程序状态 */
public final class AppState {

    static ProgressDialog progressDialog;//对话框
    public static int status = 0;
    private static String lastPhone = null;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Date lastCheck = null;
    private static boolean initialized = false;
    public static Date startTime = new Date();

    public static void hideProgress() {
        mainHandler.post(new DismissDialogRunnable());
    }

    public static void showProgress(Context context, String message) {
        mainHandler.post(new ShowDialogRunnable(context, message));
    }

    /**
     * Scans ServerConfig.ERROR_CODES in order and returns true on the first match; an empty list
     * gives false.
     */
    public static boolean isKnownCode(int code) {
        boolean res = false;
        for (int c : ServerConfig.ERROR_CODES) {
            if (code == c) {
                res = true;
                break;
            }
        }
        return res;
    }

    public static boolean hasSession(Context ctx) {
        return AccountStorage.loadSession(ctx) != null;
    }

    /**
     * The returned code depends only on whether AccountStorage reports a stored id.
     */
    public static int getNetworkError(Context ctx) {

        if (AccountStorage.hasStoredId(ctx))
            return -10801025;
        else
            return -10801005;
    }

    /**
     * Restarts the start-time clock and clears the cache; the initialized flag is left as it is.
     */
    public static void reset() {
        startTime = new Date();
        CacheCleaner.clear();
    }

    /**
     * 判断是否初始化了。
     *
     * @return 是否初始化。
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 标记已经初始化。
     */
    public static void markInitialized() {
        initialized = true;
    }
}
