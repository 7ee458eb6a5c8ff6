/*
 * Opens DownloadActivity, with no extras, when the HTML screen's download button is tapped,
 * starting it from the owning activity.
 */
package com.quararex.recommend.ui;

import android.content.Intent;
import android.view.View;

/**
 * download button click listener
 *
 */
class AppHtmlDownloadClickListener implements View.OnClickListener {

    final AppHtmlActivity activity;

    AppHtmlDownloadClickListener(final AppHtmlActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(activity, DownloadActivity.class);
        activity.startActivity(intent);
    }
}
