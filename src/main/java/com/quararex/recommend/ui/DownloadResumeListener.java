package com.quararex.recommend.ui;

import android.content.DialogInterface;

import com.quararex.recommend.model.DownloadTask;

/**
 * Marks a single download as waiting for Wi-Fi by setting its flag and state 3. The cancel-all
 * dialog sets the same pair for each running or queued task.
 */
class DownloadResumeListener implements DialogInterface.OnClickListener {

	final DownloadActivity activity;
    final DownloadTask task;
	
	DownloadResumeListener(DownloadActivity activity, DownloadTask task) {
		super();
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		task.waitForWifi = true;
		task.state = 3;
	}
}
