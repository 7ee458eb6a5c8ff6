package com.quararex.recommend.ui;

/**
 * Triggers a list redraw, then reposts itself after 2000 ms, repeating until it is removed from
 * the handler.
 */
class DownloadRefreshTask implements java.lang.Runnable {
	
	final DownloadActivity activity;
	
	DownloadRefreshTask(DownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
        activity.handler.sendEmptyMessage(0);
        activity.handler.postDelayed(this, 2000L);
    }
}
