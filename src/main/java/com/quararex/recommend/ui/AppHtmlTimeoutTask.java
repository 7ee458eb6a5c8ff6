/*
 * Posts message 3 to the activity's handler, the same message the WebView client posts on a load
 * error.
 */
package com.quararex.recommend.ui;

class AppHtmlTimeoutTask implements Runnable {

	final AppHtmlActivity activity;
	
	AppHtmlTimeoutTask(AppHtmlActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
        activity.handler.sendEmptyMessage(3);
    }
}
