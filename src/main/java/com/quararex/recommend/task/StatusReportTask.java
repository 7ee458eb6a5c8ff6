package com.quararex.recommend.task;

import android.content.Context;

import com.quararex.recommend.http.HttpRequester;
import com.quararex.recommend.lib.task.Request;

import org.json.JSONObject;

import java.util.Map;

/**
 * Tells the server an app was installed, updated or uninstalled (type 106, POST form).
 */
public class StatusReportTask extends Request {

	public StatusReportTask(Context context) {
		super(context, null, 106);
	}

	@Override
	protected String endpoint() {
		return "status";
	}

	@Override
	protected Map send(HttpRequester requester) {
		return requester.upload(API + endpoint(), "UTF-8", true, null);
	}

	@Override
	protected void onReply(JSONObject reply, Map result) {
	}
}
