package com.quararex.recommend.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.common.ui.DialogBuilder;
import com.quararex.recommend.http.ResponseCallback;
import com.quararex.recommend.lib.util.StreamUtils;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.DownloadTask;
import com.quararex.recommend.task.DownloadDispatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Resources by name (the SDK ships without an R class of its own), the small marker files, the
 * download button and the hand-over to the package installer.
 */
public class CompressUtil {

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** The text of a marker file in the SDK's files directory, or null. */
	public static String readFile(String name) {
		try {
			FileInputStream in = new FileInputStream(file(name));
			String text = StreamUtils.readString(in, "UTF-8");
			in.close();
			return text;
		} catch (IOException e) {
			return null;
		}
	}

	public static void writeFile(String content, String name) {
		try {
			FileOutputStream out = new FileOutputStream(file(name));
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
		}
	}

	private static File file(String name) {
		return new File(RecommendState.getInstance().getContext().getFilesDir(), name);
	}

	/**
	 * Labels the button from the app's install status and its download, and starts the download
	 * or the install on a click.
	 */
	public static void bindDownloadButton(final Activity activity, final ResponseCallback callback,
			final Button button, final AppInfo info, final boolean fromManager) {
		if (button == null)
			return;
		DownloadTask task = RecommendState.getInstance().notificationList.find(info.appId);
		String text;
		if (info.status == 4)
			text = "已安装";
		else if (info.status == 0 || info.status == 1)
			text = "安装";
		else if (task != null && (task.state == 0 || task.state == 5))
			text = "下载中";
		else if (task != null && task.state == 3)
			text = "等待WIFI";
		else
			text = info.status == 2 ? "更新" : "下载";
		button.setText(text);
		button.setEnabled(info.status != 4);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadTask current = RecommendState.getInstance().notificationList.find(info.appId);
				if ((info.status == 0 || info.status == 1) && current != null) {
					installApk(activity, callback, current.filePath, false);
					return;
				}
				DownloadDispatcher.getInstance().start(info, callback, fromManager);
				DialogBuilder.showMessage(activity, "开始下载" + info.name);
				button.setText("下载中");
			}
		});
	}

	/** Hands the APK to the package installer; newTask starts it in a task of its own. */
	public static void installApk(Activity activity, ResponseCallback callback, String path, boolean newTask) {
		File apk = new File(path);
		if (!apk.exists()) {
			DialogBuilder.showMessage(activity, "安装文件不存在，请重新下载");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public static void installApkDirect(Activity activity, ResponseCallback callback, String path) {
		installApk(activity, callback, path, false);
	}
}
