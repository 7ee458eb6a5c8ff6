package com.quararex.recommend.ui;

import android.content.DialogInterface;

import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.download.DownloadQueue;
import com.quararex.recommend.download.DownloadTask;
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

		// size() is read again on every pass, and null entries in the queue are skipped.
		for (int i = 0; i < queue.size(); i++) {
			final DownloadTask task = queue.get(i);
			if (task != null) {
				// prepare runs before the flags are set, so each task is prepared again before it
				// is resumed.
				DownloadOperator.prepare(task);
				task.allowDownload = true;
				task.state = 3;
			}
		}
	}
}
