/*
 * Turns the WebView's script alert and confirm calls into native dialogs and copies the page title
 * onto the screen's title view. Neither dialog can be cancelled, so the pending JsResult is
 * settled only through its buttons. Alert only confirms. Confirm either confirms or cancels.
 */
package com.quararex.recommend.ui;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.TextView;

import com.quararex.recommend.util.CompressUtil;

/**
 * AppHtml 的 WebChromeClient
 * 
 */
class AppHtmlChromeClient extends WebChromeClient {

	final AppHtmlActivity activity;

	AppHtmlChromeClient(final AppHtmlActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onJsAlert(final WebView view, final String url,
			final String message, final JsResult result) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确认", new JsAlertPositiveListener(this, result));
		builder.setCancelable(false);
		builder.create();
		builder.show();
		// Returning true tells the WebView that the dialog is handled here, so it shows none of
		// its own.
		return true;
	}

	@Override
	public final boolean onJsConfirm(final WebView view, final String url,
			final String message, final JsResult result) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new JsConfirmPositiveListener(this, result));
		builder.setNeutralButton("取消", new JsConfirmCancelListener(this, result));
		builder.setCancelable(false);
		builder.create();
		builder.show();
		return true;
	}

	@Override
	public final void onReachedMaxAppCacheSize(final long requiredStorage,
			final long quota, final WebStorage.QuotaUpdater quotaUpdater) {
		// Grants twice the storage the page asked for. A request for 5 MB sets the quota to 10 MB.
		quotaUpdater.updateQuota(requiredStorage * 2);
	}
	
	@Override
	public final void onReceivedTitle(final WebView view, final String title) {
		super.onReceivedTitle(view, title);
		// The title view is found by resource name at run time. If the layout has no such view,
		// the title is dropped.
		final TextView uiTitle = (TextView) activity.findViewById(CompressUtil.getViewId(
				activity, "title"));
		if (uiTitle != null) {
			uiTitle.setText(title);
		}
	}
}
