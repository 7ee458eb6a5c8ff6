/*
 * Runnable that shows a short already-latest-version toast on the settings activity. It must run
 * on a thread with a Looper, such as the UI thread.
 */
package com.quararex.ttcontact.settings;

import android.widget.Toast;

import com.quararex.ttcontact.R;

/**
 * 显示：已是最新版本
 */
final class ToastLatestVersionA implements Runnable {

    /** 设置Activity */
    private ContactSettingsActivity activity;

    /**
     * 构造方法
     * 
     * @param activity
     *            设置Activity
     */
    ToastLatestVersionA(final ContactSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, R.string.already_latestversion,
                Toast.LENGTH_SHORT).show();
    }

}
