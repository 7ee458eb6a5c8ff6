/*
 * Closes the app list screen when its back button is tapped, and does nothing else.
 */
package com.quararex.recommend.ui;

import android.view.View;

/**
 * back button click listener
 * 
 */
class AppListBackClickListener implements View.OnClickListener {

    final AppListActivity activity;

    AppListBackClickListener(AppListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.finish();
    }
}
