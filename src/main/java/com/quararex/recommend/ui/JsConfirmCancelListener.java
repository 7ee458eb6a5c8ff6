package com.quararex.recommend.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancels the pending script confirm when its cancel button is pressed, so the page's confirm call
 * returns false.
 */
class JsConfirmCancelListener implements DialogInterface.OnClickListener {

	final AppHtmlChromeClient chromeClient;
    final JsResult result;
	
	JsConfirmCancelListener(AppHtmlChromeClient chromeClient, JsResult result) {
		super();
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
