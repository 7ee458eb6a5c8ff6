/*
 * Reloads the HTML page through its script once it has loaded, showing a short notice first.
 * Before the load completes, the button closes the activity instead.
 */
package com.quararex.recommend.ui;

import android.view.View;

import com.quararex.recommend.common.ui.DialogBuilder;

/**
 * reload button click listener
 * 
 */
class AppHtmlReloadClickListener implements View.OnClickListener {

    final AppHtmlActivity activity;

    AppHtmlReloadClickListener(final AppHtmlActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.pageLoaded) {
            // Cleared first, so a second tap during the reload closes the activity rather than
            // reloading again.
            activity.pageLoaded = false;
            DialogBuilder.showMessage(activity.getApplicationContext(), "开始刷新");
            activity.webView.loadUrl("javascript:WebJS.reload(true)");
        } else {
            activity.finish();
        }
    }
}
