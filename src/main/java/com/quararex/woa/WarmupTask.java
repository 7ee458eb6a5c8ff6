package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Date;

/**
 * After a login, waits for the host's login feedback (OpenApi.onLoginFeedback sets sent) for
 * conf_timeoutMustLoginFeedback ms; without it, a report says so.
 */
public final class WarmupTask extends AsyncTask implements Runnable {
	public static boolean sent;
	private Context context;

	public WarmupTask(Context context) {
		this.context = context;
	}

	@Override
	protected final void onPreExecute() {
		sent = false;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		String timeout = AccountStorage.getConfig(context, "conf_timeoutMustLoginFeedback");
		return Long.valueOf(LongParser.parseLongOrDefault(timeout, 60000L));
	}

	@Override
	protected final void onPostExecute(Object timeout) {
		AppState.mainHandler.postDelayed(this, ((Long) timeout).longValue());
	}

	@Override
	public final void run() {
		if (!sent) {
			ReportSender.sendReport(context, new LoginReport(context, AppState.status, "198",
					AppState.startTime.getTime(), -1, new Date().getTime() - AppState.startTime.getTime(),
					"no login feedback"));
		}
	}
}
