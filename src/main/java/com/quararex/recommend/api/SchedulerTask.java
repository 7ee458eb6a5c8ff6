package com.quararex.recommend.api;

import android.content.Context;

/**
 * Hands its job (msg.what, with the context as msg.obj) to TaskHandler, then again every interval.
 */
class SchedulerTask implements Runnable {
	private final Context context;
	private final int what;
	private final long intervalMs;

	SchedulerTask(Context context, int what, long intervalMs) {
		this.context = context;
		this.what = what;
		this.intervalMs = intervalMs;
	}

	@Override
	public void run() {
		RecommendScheduler.handler.obtainMessage(what, context).sendToTarget();
		RecommendScheduler.handler.postDelayed(this, intervalMs);
	}
}
