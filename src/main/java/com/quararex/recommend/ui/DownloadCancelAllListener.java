package com.quararex.recommend.ui;

import android.content.DialogInterface;

import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.model.DownloadQueue;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.util.DownloadOperator;

class DownloadCancelAllListener implements DialogInterface.OnClickListener {

	final DownloadActivity activity;
	
	DownloadCancelAllListener(final DownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		final DownloadQueue queue = RecommendState.getInstance().notificationList;

		// Only running (0) and queued (5) tasks are switched; null entries are skipped.
		for (int i = 0; i < queue.size(); i++) {
			final DownloadTask task = queue.get(i);
			if (task != null && (task.state == 0 || task.state == 5)) {
				// prepare stops the transfer before the flags are set, so the task waits for WiFi
				// without the engine overwriting its state.
				DownloadOperator.prepare(task);
				task.waitForWifi = true;
				task.state = 3;
			}
		}
	}
}
