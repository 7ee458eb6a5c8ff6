package com.quararex.recommend.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Confirms the pending script confirm when its positive button is pressed, so the page's confirm
 * call returns true.
 */
class JsConfirmPositiveListener implements DialogInterface.OnClickListener {

	final AppHtmlChromeClient chromeClient;
    final JsResult result;
	
	JsConfirmPositiveListener(AppHtmlChromeClient chromeClient, JsResult result) {
		super();
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
