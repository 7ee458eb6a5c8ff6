/*
 * Keeps every link inside this WebView and turns a page load error into the failure message and a
 * stat record.
 */
package com.quararex.recommend.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.recommend.stat.StatReporter;

/**
 * AppHtml的WebViewClient
 * 
 */
class AppHtmlWebViewClient extends WebViewClient {

	final AppHtmlActivity activity;

	AppHtmlWebViewClient(AppHtmlActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceivedError(final WebView view, final int errorCode,
			final String description, final String failingUrl) {
		activity.pageLoaded = false;
		activity.handler.sendEmptyMessage(3);
		// Removing the pending timeout task stops it from posting message 3 a second time after
		// the error already did.
		activity.handler.removeCallbacks(activity.loadTimeoutTask);
		
		StatReporter.recordStat("open_listFailed");
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {
		// Loading the URL here and returning true keeps navigation in this view rather than
		// handing it to another app.
		view.loadUrl(url);
		return true;
	}
}
