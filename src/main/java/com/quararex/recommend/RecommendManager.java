/*
 * Singleton that schedules the recommendation module's background work and holds static helpers
 * for its server requests. start and resume post a startup task after 400 ms and the
 * self-reposting AppListRefreshTask after 20 minutes. scheduleInstallCheck adds a one-shot wifi
 * check. The check and upload helpers compare the current time with stored timestamps and queue a
 * RequestQueue task only when their interval has passed. The install helpers derive states from
 * the package manager and the download queue.
 */
package com.quararex.recommend;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.webkit.WebView;

import com.quararex.recommend.util.CompressUtil;
import com.quararex.recommend.util.HeaderBuilder;
import com.quararex.recommend.util.NetworkUtils;
import com.quararex.recommend.a.AppListCache;
import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.http.RequestQueue;
import com.quararex.recommend.http.ResponseCallback;
import com.quararex.recommend.lib.util.DownloadFiles;
import com.quararex.recommend.lib.util.StringUtils;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.AppItemList;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.stat.StatReporter;
import com.quararex.recommend.task.AppListTask;
import com.quararex.recommend.task.AppNameListTask;
import com.quararex.recommend.task.DownloadDispatcher;
import com.quararex.recommend.task.NotifyAdTask;
import com.quararex.recommend.task.StatusReportTask;
import com.quararex.recommend.task.UploadActionLogTask;
import com.quararex.recommend.task.UploadAppInfoTask;
import com.quararex.recommend.ui.AppHtmlActivity;

import java.util.ArrayList;

public class RecommendManager {

	/**
	 * Both handlers use the looper of the thread that first loads this class, because the instance
	 * is created eagerly. That thread needs a looper, or construction throws.
	 */
	Handler delayHandler = new Handler();

	Handler periodicHandler = new Handler();

	DownloadDispatcher taskQueue = DownloadDispatcher.getInstance();

	Runnable startRunnable = new StartupTask(this);

	/**
	 * This task reposts itself through periodicHandler, so removing it from that handler is what
	 * replaces the chain.
	 */
	Runnable periodicRunnable = new AppListRefreshTask(this);

	private Runnable installCheckRunnable = new InstallStatusTask(this);


	private static RecommendManager instance = new RecommendManager();

	private RecommendManager() {
	}

	/**
	 * Returns 3 when there is no context or package manager. For a missing package the result is 1
	 * if isDownloadInstalled holds and 3 otherwise. For an installed package it is 4 unless
	 * versionCode is newer; then it is 0 with a complete download and 2 without. For example,
	 * installed version 5 asked about 6 with no finished download gives 2.
	 */
	public static int getInstallStatus(Context context, String packageName , int versionCode) {
		int status = 3;
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				PackageInfo packageInfo = null;
				try {
					packageInfo = pm.getPackageInfo(packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					// This early return covers a missing package with a complete download.
					// Otherwise packageInfo stays null and the null branch below decides.
					if (isDownloadInstalled(packageName, versionCode)) {
						status = 1;
						return status;
						
					}
				}

				if (packageInfo != null) {
					if (versionCode > packageInfo.versionCode)
					{
						if (isDownloadInstalled(packageName, versionCode)) {
							// 下载完毕
							status = 0;
						} else {
							// 可更新
							status = 2;
						}
					} else {
						// 已安装
						status = 4;
					}
				} else {
					if (isDownloadInstalled(packageName, versionCode)) {
						// 下载完毕
						status = 1;
					} else {
						// 未安装
						status = 3;
					}
					return status;

				}
			}
		}

		return status;
	}

	public static RecommendManager getInstance() {
		return instance;
	}


	/**
	 * Clears every previously cached app id, saves the new list and publishes it to
	 * RecommendState. When apps were cached before, an app is new only if its id was not among
	 * them and its publish time lies within 14 days of now, either side. On a first save no app is
	 * new, and each one refreshes its status before saving.
	 */
	public static void saveAppList(Context context, AppItemList appList) {
		if (null == context)
			return;
		if (null == appList || appList.size() == 0)
			return;
		Log.d("Rmd1.0.6h fix2", "begin to saveAppList");
		RecommendState rs = RecommendState.getInstance();
		AppListCache cache = rs.getCacheStore();
		if (cache == null)
			return;
		// ids of the previously saved apps
		ArrayList<String> oldPackages = cache.getAppIds();

		if (null != oldPackages && oldPackages.size() != 0) {
			// handle existing packages

			for (int i = 0; i < oldPackages.size(); i++) {
				String packageName = oldPackages.get(i);
				cache.clearApp(packageName);
			}

			// handle new packages
			for (int i = 0; i < appList.size(); i++) {
				AppInfo app = appList.get(i);
				if (null != app) {
					if (!oldPackages.contains(app.appId)
							&& (Math.abs(System.currentTimeMillis()
									- app.publishTime) < 1209600000L)) {
						app.isNew = true;
					} else {
						app.isNew = false;
					}
					cache.saveApp(app);
					oldPackages.remove(app.appId);

				}
			}

		} else {
			for (int i = 0; i < appList.size(); i++) {
				AppInfo app = appList.get(i);
				if (null != app) {
					app.isNew = false;
					app.updateStatus(context);
					cache.saveApp(app);
				}
			}
		}
		rs.setRecommendList(appList);
	}

	/**
	 * Refreshes info's status and maps it to a page status: 4 becomes 0, 2 stays 2, 1 or 0 become
	 * 3, and anything else, including 3, becomes 1.
	 */
	public static void reportAppStatus(AppInfo info) {
		if (null != info) {
			Context context = RecommendState.getInstance().getContext();
			if (null != context) {
				info.updateStatus(context);
				if (info.status == 4) {
					notifyAppStatus(info.packageName, 0);
				} else if (info.status == 2) {
					notifyAppStatus(info.packageName, 2);
				} else if (info.status == 1
						|| info.status == 0) {
					notifyAppStatus(info.packageName, 3);
				} else {
					notifyAppStatus(info.packageName, 1);
				}

			}
		}

	}

	/**
	 * Acts only while the HTML view is selected and its activity exists. It runs
	 * WebJS.setAppStatus in the page through a javascript: URL.
	 */
	public static void notifyAppStatus(String packageName, int status) {
		RecommendState rs = RecommendState.getInstance();
		if (rs.html5Selected && null != AppHtmlActivity.getInstance()) {
			WebView webView = AppHtmlActivity.getInstance().getWebView();
			if (webView != null) {
				// escape the name so it cannot break out of the script string
				String safeName = packageName == null ? null : packageName
						.replace("\\", "\\\\").replace("'", "\\'");
				String url = "javascript:WebJS.setAppStatus('" + safeName
						+ "'," + status + ")";
				webView.loadUrl(url);
			}
		}
	}


	/**
	 * Queues an AppNameListTask and returns true once at least seven days (604800000 ms) have
	 * passed since the stored l_time_getappname time. Otherwise it only logs and returns false.
	 */
	public static boolean checkAppNameList(Context context,
			ResponseCallback listener) {
		boolean installed = true;
		long lastClick = NetworkUtils.getLong(context,
				"l_time_getappname");
		long newClick = System.currentTimeMillis();
		if ((newClick - lastClick) >= 604800000L) {
			Log
					.d("Rmd1.0.6h fix2",
							"AppNameList is outofdate , Distance is "
									+ (newClick - lastClick));
			AppNameListTask task = new AppNameListTask(context, listener);
			Bundle data = HeaderBuilder.buildCommonParams();
			RequestQueue.enqueue(task, data, true);
		} else {
			Log.d("Rmd1.0.6h fix2",
					"AppNameList is not outofdate, Distance is "
							+ (newClick - lastClick));
			installed = false;
		}

		return installed;

	}

	public static void removeApp(AppInfo info) {
		if (null != info) {
			AppListCache cache = RecommendState.getInstance().getCacheStore();
			if (null != cache) {
				cache.removeApp(info);
			}
			RecommendState rs = RecommendState.getInstance();
			rs.appListener.onAppRemoved(info);
		}
	}

	/**
	 * Sends an app-list request when a day (86400000 ms) has passed since l_time_getapplist, or
	 * when the in-memory recommend list is null or empty. The into_listActivity stat is recorded
	 * each time. Returns whether a request was queued, and false for a null context.
	 */
	public static boolean checkAppList(Context context,
			ResponseCallback listener) {
		boolean sent = false;

		if (context != null) {
			long lastClick = NetworkUtils.getLong(context,
					"l_time_getapplist");
			long newClick = System.currentTimeMillis();
			if ((newClick - lastClick) >= 86400000L) {
				Log.d("Rmd1.0.6h fix2",
						"AppList is outofdate , Distance is "
								+ (newClick - lastClick));
				StatReporter.recordStat("into_listActivity");
				StatReporter.reportStatus("into_listActivity");
				AppListTask task = new AppListTask(context, listener);
				Bundle data = HeaderBuilder.buildParams(context);
				RequestQueue.enqueue(task, data, true);
				sent = true;
			} else {
				AppItemList appList = RecommendState.getInstance().recommendList;
				if (null == appList || appList.size() == 0) {
					Log.d("Rmd1.0.6h fix2", "AppList is null , force to request "
							+ (newClick - lastClick));
					StatReporter.recordStat("into_listActivity");
					StatReporter.reportStatus("into_listActivity");
					AppListTask task = new AppListTask(context, listener);
					Bundle data = HeaderBuilder.buildParams(context);
					RequestQueue.enqueue(task, data, true);
					sent = true;
				} else {
					Log.d("Rmd1.0.6h fix2", "AppList is not outofdate, Distance is "
							+ (newClick - lastClick));
				}

			}

		}

		return sent;
	}

	/**
	 * True only when the notification queue holds a task for the package with the same
	 * versionCode, and its file exists with exactly the recorded non-zero size. For example, a
	 * record of 0 bytes never counts, even if the file is empty too.
	 */
	public static boolean isDownloadInstalled(String packageName,
			int versionCode) {

		boolean installed = false;
		RecommendState rs = RecommendState.getInstance();
		DownloadTask dTask = rs.notificationList.findByPackage(packageName);

		if (dTask != null) {
			if (dTask.versionCode == versionCode) {
				long checkSum = dTask.fileSize;
				String filePath = dTask.filePath;
				if (DownloadFiles.exists(filePath) == true) {
					if (DownloadFiles.getSize(filePath) == checkSum) {
						if (checkSum != 0L)
							installed = true;
					}
				}

			}
		}

		return installed;

	}

	/**
	 * Queues the request regardless of the stored time and always returns true.
	 */
	public static boolean forceRefreshAppList(Context context,
			ResponseCallback listener) {
		AppListTask task = new AppListTask(context, listener);
		Bundle data = HeaderBuilder.buildParams(context);
		RequestQueue.enqueue(task, data, true);
		StatReporter.recordStat("into_listActivity");
		StatReporter.reportStatus("into_listActivity");
		return true;
	}

	/**
	 * Runs at most every six hours (21600000 ms), going by l_time_uploadactionlog. Returns true
	 * whenever the interval has passed, even if buildData yields null and nothing is queued;
	 * returns false otherwise or without a context.
	 */
	public static boolean uploadActionLog(Context context,
			ResponseCallback listener) {
		boolean sent = false;
		if (context != null) {
			long lastuploadTime = NetworkUtils.getLong(context,
					"l_time_uploadactionlog");
			long currentTime = System.currentTimeMillis();
			if ((currentTime - lastuploadTime) >= 21600000L) {
				Log.d("Rmd1.0.6h fix2", "ActionLog is outofdate , Distance is "
						+ (currentTime - lastuploadTime));
				UploadActionLogTask task = new UploadActionLogTask(context,
						listener);
				byte[] data = task.buildData();
				if (data != null) {
					task.setData(data);
					RequestQueue.enqueue(task, null, true);
					sent = true;
				} else {
					Log.d("Rmd1.0.6h fix2", "UploadActionLogTask data is null");
					sent = true;
				}
			} else {
				Log.d("Rmd1.0.6h fix2",
						"ActionLog is not outofdate, Distance is "
								+ (currentTime - lastuploadTime));
			}

		}
		return sent;
	}

	/**
	 * Uploads at most once per calendar week. The last upload time comes from the file tj.rc, and
	 * the upload is skipped only when that time has the same week number and year as now. A null
	 * or empty read leaves lastWeek at 0, the epoch, whose year never matches now, so the upload
	 * goes ahead.
	 */
	public static boolean uploadAppInfo(Context context,
			ResponseCallback listener) {
		if(context == null)
			return false;
		boolean sent = true;
		Long lastWeek = 0L;
		String weekTime = CompressUtil.readFile("tj.rc");
        if (weekTime != null && weekTime.length() > 0) {
            lastWeek = Long.valueOf(weekTime).longValue();
            Log.d("Rmd1.0.6h fix2", "last upload app info time: " + lastWeek);
        }
        else
            Log.d("Rmd1.0.6h fix2", "last upload app info time: " + 0);
        Long currentWeek = Long.valueOf(System.currentTimeMillis());
        Time current = new Time();
        Time lastSend = new Time();
        current.set(currentWeek.longValue());
        int c_week = current.getWeekNumber();
        int c_year = current.year;
        lastSend.set(lastWeek.longValue());
        int l_week = lastSend.getWeekNumber();
        int l_year = lastSend.year;
        final boolean sameWeek = ((l_week == c_week) && (l_year == c_year));
        if(sameWeek)
			sent = false;
		if (sent) {
			Log.d("Rmd1.0.6h fix2", "AppInfo is outofdate , begin to upload");
			UploadAppInfoTask task = new UploadAppInfoTask(context, listener);
			byte[] data = task.buildData();
			if (data != null) {
				task.setData(data);
				RequestQueue.enqueue(task, null, true);
				sent = true;
			} else {
				Log.d("Rmd1.0.6h fix2", "UploadAppInfoTask data is null");
				sent = true;
			}
		} 

		return sent;
	}

	/**
	 * Takes the larger of the l_timestamp_notify preference and the number in nt.rc, where
	 * non-numeric content counts as 0. It stores the result through setNotifyTimestamp and in
	 * nt.rc; for example, 500 and 900 give 900. If more than six hours have passed since
	 * l_time_notifyad, a NotifyAdTask carrying that timestamp is queued. Returns true for any
	 * non-null context.
	 */
	public static boolean checkNotify(Context context, ResponseCallback listener) {

		if (context == null)
			return false;
		boolean sent = true;
		long myTime = NetworkUtils.getLong(context,
				"l_timestamp_notify");
		long historyTime = 0L;

		String timestamp2 = CompressUtil.readFile("nt.rc");
		historyTime = !TextUtils.isEmpty(timestamp2)
				&& StringUtils.isNumber(timestamp2) ? Long
				.parseLong(timestamp2) : 0L;
		long timestamp = Math.max(myTime, historyTime);
		NetworkUtils.setNotifyTimestamp(context, timestamp);

		CompressUtil.writeFile(String.valueOf(timestamp),
				"nt.rc");

		long notifyAdLastClick = NetworkUtils.getLong(context,
				"l_time_notifyad");
		long newClick = System.currentTimeMillis();
		if ((newClick - notifyAdLastClick) > 21600000L) {
			Log.d("Rmd1.0.6h fix2", "begin to check notify, distance is "
					+ (newClick - notifyAdLastClick));
			NotifyAdTask task = new NotifyAdTask(context, listener);
			Bundle data = HeaderBuilder.buildCommonParams();
			data.putString("v", "6.0");
			data.putString("timestamp", String.valueOf(timestamp));
			RequestQueue.enqueue(task, data, true);
			sent = true;
		} else {
			Log.d("Rmd1.0.6h fix2", "notify is not outofdate, distance is "
					+ (newClick - notifyAdLastClick));
			sent = true;
		}
		return sent;
	}

	/**
	 * Initialises RecommendState before posting, since the refresh task reads its queue. Unlike
	 * resume, start does not remove an already pending refresh.
	 */
	public void start(Context context) {
		RecommendState.getInstance().init(context);
		delayHandler.postDelayed(startRunnable, 400);
		periodicHandler.postDelayed(periodicRunnable,
				1200000L);
	}

	public void schedulePeriodicTask() {
		periodicHandler.removeCallbacks(periodicRunnable);
		periodicHandler.postDelayed(periodicRunnable,
				1200000L);
	}

	/**
	 * Each call replaces the pending periodic refresh, so only one retry chain runs.
	 */
	public void resume(Context context) {
		RecommendState.getInstance().attachContext(context);
		delayHandler.postDelayed(startRunnable, 400);
		schedulePeriodicTask();

	}

	/**
	 * Runs InstallStatusTask once after 20 seconds and restarts the 20-minute refresh countdown.
	 */
	public void scheduleInstallCheck() {
		delayHandler.postDelayed(installCheckRunnable,
				20000L);
		schedulePeriodicTask();
	}

	/**
	 * For each recommended app, compares a freshly computed getInstallStatus with the value held
	 * in info.status. A change from 4 or 2 to 3 is reported as uninstall, 1 to 4 as install, and 2
	 * or 0 to 4 as update_install. Each report records a stat, pushes the status to the page and,
	 * when buildAppParams gave a bundle, queues a StatusReportTask.
	 */
	public void reportInstallChanges() {
		Context context = RecommendState.getInstance().getContext();
		if (null == context)
			return;
		AppItemList appList = RecommendState.getInstance().recommendList;
		if (null == appList)
			return;
		ArrayList<AppInfo> apps = appList.getList();

		for (AppInfo info : apps) {
			if (null == info)
				continue;
			int status = getInstallStatus(context, info.packageName, info.versionCode);

			StatusReportTask task = new StatusReportTask(context);
			Bundle data = HeaderBuilder.buildAppParams(info, true);

			if ((status == 3) && (info.status == 4 || info.status == 2)) {
				StatReporter.recordAppStat("uninstall_success", info.appId);
				reportAppStatus(info);

				if (data != null) {
					data.putString("status", "uninstall");
					RequestQueue.enqueue(task, data, false);
				}

			} else if ((status == 4) && info.status == 1) {
				StatReporter.recordAppStat("install_success", info.appId);
				reportAppStatus(info);

				if (data != null) {
					data.putString("status", "install");
					RequestQueue.enqueue(task, data, false);
				}
			} else if ((status == 4)
					&& (info.status == 2 || info.status == 0)) 
			{
				StatReporter.recordAppStat("install_success", info.appId);
				reportAppStatus(info);

				if (data != null) {
					data.putString("status", "update_install");
					RequestQueue.enqueue(task, data, false);
				}
			}
			// Refreshed afterwards, so the next pass compares against the updated value.
			info.updateStatus(context);

		}

	}

}
