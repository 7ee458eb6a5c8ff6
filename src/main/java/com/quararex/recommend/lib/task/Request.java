package com.quararex.recommend.lib.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quararex.recommend.http.HttpRequester;
import com.quararex.recommend.http.RequestQueue;
import com.quararex.recommend.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A request to the recommendation server, run by RequestQueue.dispatch as
 * execute(params, cookie) on a thread of its own. The server answers JSON with "code" 0 on success;
 * the result map goes to the callback on the main thread with "tasktype" and "errcode" (1 ok, else
 * an HttpRequester code).
 */
public abstract class Request {
	public static final String API = "http://api.appstore.example/sdk/";

	protected final Context context;
	private final ResponseCallback callback;
	private final int taskType;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected Request(Context context, ResponseCallback callback, int taskType) {
		this.context = context;
		this.callback = callback;
		this.taskType = taskType;
	}

	public long getTaskId() {
		return taskType;
	}

	public void execute(final Bundle params, final Integer cookie) {
		Thread worker = new Thread(new Runnable() {
			public void run() {
				final Map result = request(params);
				mainHandler.post(new Runnable() {
					public void run() {
						RequestQueue.getInstance().removeRequest(cookie.intValue());
						if (callback != null)
							callback.onResponse(result);
					}
				});
			}
		});
		worker.setDaemon(true);
		worker.start();
	}

	private Map request(Bundle params) {
		HttpRequester requester = new HttpRequester(context);
		if (params != null) {
			for (String key : params.keySet())
				requester.addParam(key, params.getString(key));
		}
		Map result = send(requester);
		if (Integer.valueOf(HttpRequester.HTTP_SUCCESS).equals(result.get("errcode"))) {
			try {
				JSONObject reply = new JSONObject((String) result.get("content"));
				if (reply.optInt("code", -1) != 0)
					result.put("errcode", HttpRequester.HTTP_ERROR_SERVER);
				else
					onReply(reply, result);
			} catch (JSONException e) {
				result.put("errcode", HttpRequester.HTTP_ERROR_PARSERESPONSEFAILED);
			}
		}
		result.put("tasktype", taskType);
		return result;
	}

	/** Sends the request (GET by default) to the endpoint. */
	protected Map send(HttpRequester requester) {
		return requester.fetchText(API + endpoint());
	}

	protected abstract String endpoint();

	/** Takes in a successful answer, still off the main thread. */
	protected abstract void onReply(JSONObject reply, Map result) throws JSONException;
}
