/*
 * Gives version text to JavaScript running in a WebView. Both methods are JavascriptInterface
 * methods that read this app's package info through the stored context.
 */
package com.quararex.ttcontact.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 版本信息
 */
public final class VersionInfo {

    private Context mContext;

    public VersionInfo(Context context) {
        mContext = context;
    }

    /**
     * 取得应用程序版本号
     */
    @android.webkit.JavascriptInterface
    public final String getVersion() {
        // Returns "v" plus versionName, or a fixed default string if the package lookup fails.
        String vName = "v1.0";
        try {
            PackageInfo info = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            vName = "v" + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return vName;
    }

    /**
     * 取得应用程序版本日期
     */
    @android.webkit.JavascriptInterface
    public final String getVersionTime() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            // The date is the last-modified time of the installed APK file, formatted as
            // year-month-day in the device's default time zone. A failed lookup returns a fixed
            // fallback date.
            File apk = new File(info.applicationInfo.sourceDir);
            Date d = new Date();
            d.setTime(apk.lastModified());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(d);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "2011-10-24";
    }

}
