package com.quararex.recommend.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Confirms the pending script alert when the dialog's button is pressed, which lets the page's
 * blocked alert call return.
 */
class JsAlertPositiveListener implements DialogInterface.OnClickListener {

	final AppHtmlChromeClient chromeClient;
    final JsResult result;
	
	JsAlertPositiveListener(AppHtmlChromeClient chromeClient, JsResult result) {
		super();
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
