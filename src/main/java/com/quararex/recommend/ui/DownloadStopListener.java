package com.quararex.recommend.ui;

import android.content.DialogInterface;

import com.quararex.recommend.model.DownloadTask;

/**
 * Clears one download's Wi-Fi wait flag and sets state 5, the value the cancel-all dialog treats
 * as queued.
 */
class DownloadStopListener implements DialogInterface.OnClickListener {

	final DownloadActivity activity;
	final DownloadTask task;
	
	DownloadStopListener(DownloadActivity activity, DownloadTask task) {
		super();
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		task.waitForWifi = false;
		task.state = 5;
	}
}
