package com.quararex.recommend.js;

import android.webkit.JavascriptInterface;

import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.net.NetworkState;
import com.quararex.recommend.task.DownloadDispatcher;
import com.quararex.recommend.ui.AppHtmlActivity;

/**
 * What the HTML5 list page calls as window.AppSDK. Calls come on the WebView's bridge thread, so
 * they go to the screen through its handler (0 open a URL, 1 no network, 2 download started).
 */
public class AppSDK {
	private final AppHtmlActivity activity;

	public AppSDK(AppHtmlActivity activity) {
		this.activity = activity;
	}

	/** The page has loaded and defined window.WebJS. */
	@JavascriptInterface
	public void onLoaded() {
		activity.onPageLoaded();
	}

	@JavascriptInterface
	public void openUrl(String url) {
		activity.handler.obtainMessage(0, url).sendToTarget();
	}

	@JavascriptInterface
	public void download(String appId, String packageName, String name, int versionCode, String url) {
		if (!NetworkState.isConnected()) {
			activity.handler.sendEmptyMessage(1);
			return;
		}
		AppInfo info = RecommendState.getInstance().findItem(appId);
		if (info == null) {
			info = new AppInfo();
			info.appId = appId;
			info.packageName = packageName;
			info.name = name;
			info.versionCode = versionCode;
			info.url = url;
			RecommendState.getInstance().addItem(info);
		}
		DownloadDispatcher.getInstance().start(info, activity, false);
		activity.handler.sendEmptyMessage(2);
	}

	/** WebJS.back()'s answer: 1 when the page went back itself, else the screen closes. */
	@JavascriptInterface
	public void back(final int result) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.handleResult(result);
			}
		});
	}
}
