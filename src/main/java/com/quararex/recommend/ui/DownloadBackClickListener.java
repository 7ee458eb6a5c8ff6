/*
 * Closes the download screen when its back button is tapped, and does nothing else.
 */
package com.quararex.recommend.ui;

import android.view.View;

/**
 * back button click listener
 */
class DownloadBackClickListener implements View.OnClickListener {

    final DownloadActivity activity;

    DownloadBackClickListener(final DownloadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }
}
