/*
 * Keeps one shared download notification, id 19809, which shows either a single task's progress in
 * a custom layout or a summary with the count of waiting tasks. The notify methods build it
 * lazily, choose between the two views from the counts in RecommendState's notification queue, and
 * repost it. setEventInfo swaps in a standard view, and updateProgress restores a fresh custom
 * one. A finished download gets its own install notification, and the shared one is cancelled once
 * nothing is waiting or active.
 */
package com.quararex.recommend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.quararex.recommend.util.CompressUtil;
import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.lib.util.StringUtils;
import com.quararex.recommend.model.DownloadQueue;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.ui.DownloadActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NotificationHelper
{
	protected Notification notification = null;

	protected PendingIntent pendingIntent = null;

	protected Context context = null;

	protected NotificationManager notificationManager = null;

	protected Map pendingTasks = new HashMap();

	/**
	 * Created when the class loads. If RecommendState has no context then, context and
	 * notificationManager stay null and the notify methods return early until getInstance rebuilds
	 * the helper.
	 */
	private static NotificationHelper instance = new NotificationHelper();
	
	private NotificationHelper()
	{
		// getInstance makes a new helper whenever the state's context has changed.
		context = RecommendState.getInstance().context;
		if (null != context)
			notificationManager = (NotificationManager) context
					.getSystemService("notification");
	}

	public static NotificationHelper getInstance()
	{
		// This is a reference comparison: any new context object replaces the helper, which drops
		// the current notification and pending intent.
		if (instance.context != RecommendState.getInstance().context)
			instance = new NotificationHelper();
		return instance;
	}

	/**
	 * Builds the summary view. The title is the task name plus a label for states 5, 4, 3 or 2
	 * (started, cancelled, waiting for wifi, failed), and the text says how many other tasks wait.
	 */
	private void updateStatusText(DownloadTask downloadTask, int pendingCount)
	{

		if (null == context || null == downloadTask)
			return;
		String appName = downloadTask.getName();
		if (downloadTask.state == 5) {
			appName = appName + " 开始下载";
		} else if (downloadTask.state == 4) {
			appName = appName + " 已被手工取消";
		} else if (downloadTask.state == 3) {
			appName = appName + " 等待WIFI下载";
		} else if (downloadTask.state == 2) {
			appName = appName + " 下载失败";
		}

		setEventInfo(notification, context, appName, "其他"
				+ pendingCount + "个任务等待下载中，点击查看", pendingIntent);
	}

	/**
	 * Copies only the Builder's rendered content view and the intent into n, which replaces any
	 * custom layout. n.icon must already be set, since it becomes the small icon. API 24 and later
	 * use createContentView; older releases take the built notification's view.
	 */
	private static void setEventInfo(Notification n, Context c,
			CharSequence title, CharSequence text, PendingIntent intent)
	{
		Notification.Builder b = new Notification.Builder(c).setSmallIcon(n.icon)
				.setContentTitle(title).setContentText(text).setContentIntent(intent);
		n.contentView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? b.createContentView()
				: b.getNotification().contentView;
		n.contentIntent = intent;
	}

	/**
	 * A new RemoteViews is inflated on each call, so nothing from an earlier layout or from
	 * setEventInfo survives. The ticker changes only for a non-empty title.
	 */
	private void updateProgress(DownloadTask downloadTask, String title)
	{
		if (null == context || null == downloadTask)
			return;

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				CompressUtil.getLayoutId(context, "sdw_recommend_notification"));
		notification.contentView = contentView;
		NotificationHelper.fillNotification(notification, context,
				downloadTask);
		NotificationHelper.fillHintText(notification, context,
				downloadTask);
		if (!StringUtils.isEmpty(title))
			notification.tickerText = title;
	}

	/**
	 * For example, progress 42 gives the text '42%' and a determinate bar at 42 of 100.
	 */
	private static RemoteViews fillNotification(Notification notification,
			Context context, DownloadTask downloadTask)
	{
		if (null == context || null == downloadTask) {
			return notification.contentView;
		}
		String appName = downloadTask.getName();
		int progress = downloadTask.getProgress();
		notification.contentView.setTextViewText(CompressUtil.getViewId(
				context, "rc_progress_text"), progress + "%");
		notification.contentView.setTextViewText(CompressUtil.getViewId(
				context, "rc_title"), appName);
		notification.contentView.setProgressBar(CompressUtil.getViewId(
				context, "rc_progress_bar"), 100, progress, false);
		notification.contentView.setTextViewText(CompressUtil.getViewId(
				context, "rc_progress_text"), progress + "%");

		return notification.contentView;
	}

	/**
	 * States 2, 4 and 3 get a failed, paused or waiting-for-wifi hint, and state 0 clears the
	 * hint; any other state keeps the layout's default.
	 */
	private static RemoteViews fillHintText(Notification notification,
			Context context, DownloadTask task)
	{
		if (context == null || task == null)
			return notification.contentView;
		if (task.state == 2)
			notification.contentView.setTextViewText(CompressUtil.getViewId(
					context, "rc_progress_hint_text"), "下载失败");
		else if (task.state == 4)
			notification.contentView.setTextViewText(CompressUtil.getViewId(
					context, "rc_progress_hint_text"), "已被手工暂停");
		else if (task.state == 3)
			notification.contentView.setTextViewText(CompressUtil.getViewId(
					context, "rc_progress_hint_text"), "等待WIFI下载");
		else if (task.state == 0)
			notification.contentView.setTextViewText(CompressUtil.getViewId(
					context, "rc_progress_hint_text"), "");
		return notification.contentView;

	}

	private void createNotification()
	{
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download_done;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				CompressUtil.getLayoutId(context, "sdw_recommend_notification"));
		notification.contentView = contentView;
		// Request code 19809 with FLAG_UPDATE_CURRENT keeps a single pending intent that later
		// calls refresh rather than duplicate.
		Intent intent = new Intent(context, DownloadActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Immutable, as API 31+ requires.
		pendingIntent = PendingIntent.getActivity(context,
				19809, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = pendingIntent;
	}

	public void cancelNotification(int appId)
	{
		if (null != notificationManager) {
			notificationManager.cancel(appId);
			pendingTasks.remove(Integer.valueOf(appId));
		}
	}

	/**
	 * Tasks in state 3 post nothing. Otherwise, with no active task it shows this task's progress,
	 * and with active ones it summarises the queue's current task and the waiting count.
	 */
	public void notifyTaskStarted(DownloadTask task)
	{
		if (null == context)
			return;
		if (null == notification) {
			createNotification();
		}
		if(task.state != 3)
		{
			DownloadQueue queue = RecommendState.getInstance().notificationList;
			if (0 == queue.countActive()) {
				updateProgress(task, "开始下载" + task.getName());
			} else {
				updateStatusText(queue.getCurrentTask(), queue.countWaiting());
			}
			notificationManager.notify(19809, notification);
		}
	}

	/**
	 * When nothing is waiting and there is no current task, the notification is reposted with
	 * whatever content it already holds.
	 */
	public void notifyStarted(String str)
	{
		if (null == context)
			return;
		if (null == notification) {
			createNotification();
		}
		DownloadQueue queue = RecommendState.getInstance().notificationList;
		int count = queue.countWaiting();
		if (count > 0) {//有waiting任务的，转到任务管理器
			setEventInfo(notification, context, str + "开始下载", "其他"
					+ count + "个任务等待下载中，点击查看", pendingIntent);
		} else {
			DownloadTask currentTask = queue.getCurrentTask();
			if (currentTask != null) {
				updateProgress(currentTask, "开始下载" + currentTask.getName());
			}
		}
		notificationManager.notify(19809, notification);
	}

	public void cancelDownloadNotification()
	{
		if (null != notificationManager) {
			notificationManager.cancel(19809);
		}
	}

	/**
	 * With tasks waiting, the summary shows this task's percentage. With none waiting, the
	 * progress layout shows the queue's current task, which need not be task.
	 */
	public void notifyProgress(DownloadTask task)
	{
		if (null == task || null == context)
			return;
		if (task.state == 7) {
			return;
		}

		if (null == notification) {
			createNotification();
		}

		DownloadQueue queue = RecommendState.getInstance().notificationList;
		int count = queue.countWaiting();
		if (count > 0) {

			int progress = task.getProgress();

			setEventInfo(notification, context, task.getName() + "正在下载 "
					+ progress + "%", "其他" + count + "个任务等待下载中，点击查看",
					pendingIntent);
		} else {
			updateProgress(queue.getCurrentTask(), "");

		}
		notificationManager.notify(19809, notification);
	}



	public void notifyStateChanged(DownloadTask task)
	{

		if (null == task || null == context)
			return;
		if (task.state == 7) {
			return;
		}

		if (null == notification) {
			createNotification();
		}
		DownloadQueue queue = RecommendState.getInstance().notificationList;
		int count = queue.countWaiting();
		if (count == 0) {
			updateProgress(task, "");
		} else {
			if (task.state == 3)
			{
				// A task in state 3 is taken off the count. For example, with one waiting the
				// count drops to 0, so the progress layout replaces a summary that would say 0
				// others wait.
				if (--count==0) {
					updateProgress(task, "");
					notificationManager.notify(19809,
							notification);
					
					return;
				}
			}
			updateStatusText(task, count);
			
		}
		notificationManager.notify(19809, notification);
	}


	/**
	 * Posts a separate notification with sound under task.notifyId. The local variable shadows the
	 * shared field, which stays untouched.
	 */
	public void notifyComplete(DownloadTask task)
	{

		if (null == task || null == context)
			return;
		if (task.state == 7) {
			return;
		}

		Notification notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download_done;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// The authority is the package name plus '.fileprovider'. getUriForFile throws
		// IllegalArgumentException unless a matching FileProvider covers task.filePath.
		Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
				new File(task.filePath));
		Intent mInstallIntent = new Intent("android.intent.action.VIEW");
		mInstallIntent.setDataAndType(fileUri,
				"application/vnd.android.package-archive");
		mInstallIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		PendingIntent installIntent = PendingIntent.getActivity(
				context, 0, mInstallIntent, PendingIntent.FLAG_IMMUTABLE);

		if (!StringUtils.isEmpty(task.getName())) {
			setEventInfo(notification, context, task.getName(), "下载完成，点击安装",
					installIntent);
		}

		notificationManager.notify(task.notifyId, notification);
		DownloadQueue queue = RecommendState.getInstance().notificationList;
		// Skipped while tasks remain, so the shared progress notification stays for them.
		if(queue.countWaiting() == 0 && queue.countActive() == 0)
			cancelDownloadNotification();
		else
			Log.d("Rmd1.0.6h fix2", "not to cancel notify");
	}

}
