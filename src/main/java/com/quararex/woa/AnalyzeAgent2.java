package com.quararex.woa;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Analytics agent: session and event records are queued in memory until flushed. */
final class AnalyzeAgent2 {
	static final AnalyzeAgent2 INSTANCE = new AnalyzeAgent2();

	private JSONArray records = new JSONArray();
	private Map<String, Long> eventStarts = new HashMap<String, Long>();

	static void dispatchEvent(AnalyzeAgent2 agent, Context context, JSONObject data) {
		agent.records.put(data);
	}

	static void dispatchSession(AnalyzeAgent2 agent, Context context, JSONObject data) {
		agent.records.put(data);
	}

	static void dispatchOther(AnalyzeAgent2 agent, Context context, JSONObject data) {
		agent.records.put(data);
	}

	private static void post(Context context, String type, String name, String value) {
		JSONObject data = new JSONObject();
		try {
			data.put(AnalyzeConstants.KEY_TYPE, type);
			data.put("name", name);
			data.put("value", value);
			data.put("time", System.currentTimeMillis());
		} catch (JSONException e) {
			Logger.logWarn("SDOAnalyzeAgent", e.getMessage());
		}
		new Thread(new AnalyzeRunnable(context, data)).start();
	}

	static void onResume2(Context context) {
		post(context, AnalyzeConstants.TYPE_SESSION, "resume", context.getClass().getName());
	}

	static void onPause2(Context context) {
		post(context, AnalyzeConstants.TYPE_SESSION, "pause", context.getClass().getName());
	}

	static void onEvent(Context context, String eventId, String label) {
		post(context, AnalyzeConstants.TYPE_EVENT, eventId, label);
	}

	static void flush(Context context) {
		Logger.logInfo("SDOAnalyzeAgent", INSTANCE.records.toString());
		INSTANCE.records = new JSONArray();
	}

	static AnalyzeAgent2 getHeaderProvider() {
		return INSTANCE;
	}

	final void beginEvent(String name) {
		eventStarts.put(name, Long.valueOf(System.currentTimeMillis()));
	}

	final void endEvent(String name) {
		Long start = eventStarts.remove(name);
		if (start != null) {
			Logger.logInfo("SDOAnalyzeAgent", name + " " + (System.currentTimeMillis() - start.longValue()) + "ms");
		}
	}
}
