/*
 * Abstract base for analytics reporters. Each subclass builds its JSON payload in buildPayload
 * from a Context, using the static put helpers. Those helpers log a JSONException as a warning
 * instead of throwing, so one bad field never aborts the build. Session, channel, product and app
 * ids are held here for subclasses to read.
 */
package com.quararex.woa;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计数据的基类，子类构建要上报的JSON数据。
 */
public abstract class AnalyzeAgent {

    protected String sessionId;
    protected String channelId;
    protected String productId;
    protected String appId;

	private String tag = "SDOAnalyzeAgent";

	private int batchSize = 8;

	protected String userTag = "";

	public abstract JSONObject buildPayload(Context context);

	/**
	 * JSONObject.put rejects NaN and infinite doubles with a JSONException, so such a value leaves
	 * the key absent and is only logged.
	 */
	protected static void putDouble(JSONObject json, String key, double value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			Logger.logWarn("SDOAnalyzeAgent", e.getMessage());
		}
	}

	protected static void putInt(JSONObject json, String key, int value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			Logger.logWarn("SDOAnalyzeAgent", e.getMessage());
		}
	}

	protected static void putString(JSONObject json, String key, String value) {
		// A null or empty string is skipped, so the key is left out rather than written as empty.
		if (value != null && !TextUtils.isEmpty(value)) {
			try {
				json.put(key, value);
			} catch (JSONException e) {
				Logger.logWarn("SDOAnalyzeAgent", e.getMessage());
			}
		}
	}

	public final String getAppId() {
		return appId;
	}

	public final void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public final String getChannelId() {
		return channelId;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
