package com.quararex.recommend.model;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The downloads, shared by the screens and the download engine's thread.
 */
public class DownloadQueue {
	private final CopyOnWriteArrayList<DownloadTask> tasks = new CopyOnWriteArrayList<DownloadTask>();

	public int size() {
		return tasks.size();
	}

	public DownloadTask get(int index) {
		return index < tasks.size() ? tasks.get(index) : null;
	}

	public void add(DownloadTask task) {
		tasks.add(task);
	}

	public DownloadTask find(String appKey) {
		for (DownloadTask task : tasks) {
			if (task.appKey.equals(appKey))
				return task;
		}
		return null;
	}

	public DownloadTask findByPackage(String packageName) {
		for (DownloadTask task : tasks) {
			if (task.packageName != null && task.packageName.equals(packageName))
				return task;
		}
		return null;
	}

	public void removeTask(String appKey) {
		DownloadTask task = find(appKey);
		if (task != null)
			tasks.remove(task);
	}

	public DownloadTask getCurrentTask() {
		for (DownloadTask task : tasks) {
			if (task.state == 0)
				return task;
		}
		return null;
	}

	public int countActive() {
		return count(0, 0);
	}

	public int countFailed() {
		return count(2, 2);
	}

	public int countWaitingForWifi() {
		return count(3, 3);
	}

	/** Waiting for WiFi or queued. */
	public int countWaiting() {
		return count(3, 5);
	}

	private int count(int state, int otherState) {
		int n = 0;
		for (DownloadTask task : tasks) {
			if (task.state == state || task.state == otherState)
				n++;
		}
		return n;
	}
}
