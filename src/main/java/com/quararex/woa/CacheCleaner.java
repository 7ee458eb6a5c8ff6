package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads login reports: each run queues its records and sends every queued one, one record a line;
 * sent records leave the queue. clear() drops what is still queued.
 */
public final class CacheCleaner extends AsyncTask<LoginReport, Void, Object> {
	private static final List<String> pending = new ArrayList<String>();
	private Context context;

	public CacheCleaner(Context context) {
		this.context = context;
	}

	public static void clear() {
		synchronized (pending) {
			pending.clear();
		}
	}

	@Override
	protected final Object doInBackground(LoginReport... reports) {
		List<String> batch;
		synchronized (pending) {
			for (LoginReport report : reports) {
				pending.add(report.toString());
			}
			batch = new ArrayList<String>(pending);
		}
		StringBuilder records = new StringBuilder();
		for (String record : batch) {
			records.append(record).append('\n');
		}
		try {
			SdkResult result = RequestHelper.doRequest(context, ServerConfig.DEFAULT_HOSTS[0],
					"/woa/report/upload.shtm", "records=" + URLEncoder.encode(records.toString(), "UTF-8"),
					HttpRequester.charset);
			if (result.isSuccess()) {
				synchronized (pending) {
					pending.removeAll(batch);
				}
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("CacheCleaner", "report upload", e);
		}
		return null;
	}
}
