package com.quararex.recommend.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws the download list on every message, whatever its code, by notifying the adapter. Nothing
 * happens while the adapter is still null.
 */
class DownloadHandler extends Handler {

	final DownloadActivity activity;

	DownloadHandler(final DownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
		super.handleMessage(msg);
	}
}
