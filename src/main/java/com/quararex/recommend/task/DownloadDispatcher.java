package com.quararex.recommend.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quararex.recommend.NotificationHelper;
import com.quararex.recommend.RecommendManager;
import com.quararex.recommend.a.AppListCache;
import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.http.DownloadListener;
import com.quararex.recommend.http.HttpRequester;
import com.quararex.recommend.http.RequestQueue;
import com.quararex.recommend.http.ResponseCallback;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.DownloadQueue;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.model.net.NetworkState;
import com.quararex.recommend.ui.DownloadActivity;
import com.quararex.recommend.util.NetworkUtils;
import com.quararex.recommend.util.StatUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's worker thread: runs the queued requests (RequestQueue.dispatch) and downloads the
 * queued tasks (state 5) one at a time, resuming from the bytes on disk. A task that must wait
 * for WiFi goes to state 3 (errcode 205). Results (tasktype 104) go to the callback on the main
 * thread: the one that started the task, the download manager for a task restarted there, none
 * for one the SDK restarted by itself.
 */
public class DownloadDispatcher extends Thread implements DownloadListener {
	public static final int ERROR_WAIT_FOR_WIFI = 205;

	private static DownloadDispatcher instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, ResponseCallback> callbacks = new HashMap<String, ResponseCallback>();
	private volatile DownloadTask current;
	private volatile HttpRequester requester;
	private int notifiedProgress;

	private DownloadDispatcher() {
		super("RecommendDownload");
		setDaemon(true);
	}

	public static synchronized DownloadDispatcher getInstance() {
		if (instance == null) {
			instance = new DownloadDispatcher();
			instance.start();
		}
		return instance;
	}

	/** Queues the app's download (a new task, or the existing one to resume). */
	public void start(AppInfo info, ResponseCallback callback, boolean fromManager) {
		DownloadQueue queue = RecommendState.getInstance().notificationList;
		DownloadTask task = queue.find(info.appId);
		if (task == null) {
			task = new DownloadTask(RecommendState.getInstance().getContext(), info);
			queue.add(task);
		}
		synchronized (callbacks) {
			callbacks.put(task.appKey, callback);
		}
		task.autoStart = false;
		task.fromManager = fromManager;
		task.state = 5;
		save(task);
		NotificationHelper.getInstance().notifyTaskStarted(task);
	}

	/** Stops the transfer if the task is the one running. */
	public void cancel(DownloadTask task) {
		HttpRequester running = requester;
		if (task == current && running != null)
			running.cancel();
	}

	@Override
	public void run() {
		while (true) {
			RequestQueue.getInstance().dispatch();
			DownloadTask task = nextTask();
			if (task != null) {
				download(task);
			} else {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private DownloadTask nextTask() {
		DownloadQueue queue = RecommendState.getInstance().notificationList;
		for (int i = 0; queue != null && i < queue.size(); i++) {
			DownloadTask task = queue.get(i);
			if (task != null && task.state == 5)
				return task;
		}
		return null;
	}

	private void download(final DownloadTask task) {
		Context context = RecommendState.getInstance().getContext();
		final Map result;
		if (task.waitForWifi && NetworkUtils.isWifiOnly() && !NetworkState.isWifi()) {
			task.state = 3;
			result = new HashMap();
			result.put("errcode", ERROR_WAIT_FOR_WIFI);
		} else {
			task.state = 0;
			current = task;
			notifiedProgress = -1;
			requester = new HttpRequester(context);
			requester.setListener(this);
			mainHandler.post(new Runnable() {
				public void run() {
					NotificationHelper.getInstance().notifyProgress(task);
				}
			});
			result = requester.download(context, task.url, task.appKey, ".apk", task.downloadedSize > 0);
			current = null;
			requester = null;
		}
		final int code = ((Integer) result.get("errcode")).intValue();
		if (code == HttpRequester.HTTP_SUCCESS || code == HttpRequester.HTTP_ERROR_CLIENTERROR) {
			task.state = 1;
			task.retried = false;
		} else if (code != HttpRequester.HTTP_CANCED && code != ERROR_WAIT_FOR_WIFI) {
			task.state = task.retried ? 6 : 2;
		}
		save(task);
		result.put("tasktype", 104);
		result.put("appkey", task.appKey);
		final ResponseCallback callback;
		synchronized (callbacks) {
			callback = task.fromManager ? DownloadActivity.getInstance() : task.autoStart ? null : callbacks.get(task.appKey);
		}
		mainHandler.post(new Runnable() {
			public void run() {
				if (code == HttpRequester.HTTP_SUCCESS) {
					StatUtil.logAppKey(task.appKey);
					NotificationHelper.getInstance().notifyComplete(task);
					// The app now counts as downloaded (status 1, or 0 over an older install).
					RecommendManager.reportAppStatus(RecommendState.getInstance().findItem(task.appKey));
				} else if (code != HttpRequester.HTTP_ERROR_CLIENTERROR) {
					NotificationHelper.getInstance().notifyStateChanged(task);
				}
				// A transfer stopped by hand reports nothing: the stopper has set its state.
				if (callback != null && code != HttpRequester.HTTP_CANCED)
					callback.onResponse(result);
			}
		});
	}

	private void save(DownloadTask task) {
		AppListCache cache = RecommendState.getInstance().getCacheStore();
		if (cache != null)
			cache.saveTask(task);
	}

	@Override
	public void onStart(String url) {
	}

	@Override
	public void onTotalSize(long totalSize) {
		current.fileSize = totalSize;
	}

	@Override
	public void onConnected(String url, long downloadedSize) {
		current.downloadedSize = downloadedSize;
	}

	@Override
	public void onProgress(long downloaded) {
		final DownloadTask task = current;
		task.downloadedSize = downloaded;
		int progress = task.getProgress();
		if (progress != notifiedProgress) {
			notifiedProgress = progress;
			mainHandler.post(new Runnable() {
				public void run() {
					NotificationHelper.getInstance().notifyProgress(task);
				}
			});
		}
	}

	@Override
	public void onFinished(String fileName) {
		current.filePath = fileName;
	}

	@Override
	public void onAlreadyComplete(long totalSize, String fileName) {
		current.filePath = fileName;
		current.fileSize = totalSize;
		current.downloadedSize = totalSize;
	}

	@Override
	public void onError(int statusCode) {
	}
}
