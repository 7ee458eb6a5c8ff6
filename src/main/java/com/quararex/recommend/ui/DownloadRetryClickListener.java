package com.quararex.recommend.ui;

import android.view.View;

/**
 * Each tap flips the activity's Wi-Fi-only setting; the work is done in
 * DownloadActivity.toggleWifiOnly.
 */
class DownloadRetryClickListener implements View.OnClickListener {

	final DownloadActivity activity;
	
	DownloadRetryClickListener(final DownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.toggleWifiOnly();
	}
}
