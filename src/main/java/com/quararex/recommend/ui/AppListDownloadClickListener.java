/*
 * Opens DownloadActivity, with no extras, when the app list screen's download button is tapped,
 * starting it from the list activity.
 */
package com.quararex.recommend.ui;

import android.content.Intent;
import android.view.View;

/**
 * download button click listener
 * 
 */
class AppListDownloadClickListener implements View.OnClickListener {

    final AppListActivity activity;

    AppListDownloadClickListener(final AppListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(activity, DownloadActivity.class);
        activity.startActivity(intent);
    }
}
