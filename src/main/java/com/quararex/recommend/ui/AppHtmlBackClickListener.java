/*
 * Handles the HTML screen's back button. After the page has loaded, back goes to the page's
 * script; before that, the activity closes.
 */
package com.quararex.recommend.ui;

import android.view.View;

/**
 * back button click listener
 */
class AppHtmlBackClickListener implements View.OnClickListener {
	
	final AppHtmlActivity activity;

    AppHtmlBackClickListener(AppHtmlActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
        if (activity.pageLoaded)
            activity.webView.loadUrl("javascript:WebJS.back()");
        else
            activity.finish();
    }
}
