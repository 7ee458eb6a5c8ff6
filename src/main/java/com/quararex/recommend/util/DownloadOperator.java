package com.quararex.recommend.util;

import com.quararex.recommend.NotificationHelper;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.task.DownloadDispatcher;

/**
 * What the download manager does to a task the engine may be running.
 */
public class DownloadOperator {

	/** Pauses the task by hand (state 4). */
	public static void stop(DownloadTask task) {
		prepare(task);
		task.state = 4;
		NotificationHelper.getInstance().notifyStateChanged(task);
	}

	/** Stops the task's transfer, if it is the one running, and leaves its state to the caller. */
	public static void prepare(DownloadTask task) {
		DownloadDispatcher.getInstance().cancel(task);
	}
}
