package com.quararex.recommend.lib.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.quararex.recommend.http.HttpRequester;
import com.quararex.recommend.http.RequestQueue;
import com.quararex.recommend.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A request to the recommendation server, run by RequestQueue.dispatch as
 * execute(params, cookie). The server answers JSON with "code" 0 on success; the result map goes to
 * the callback on the main thread with "tasktype" and "errcode" (1 ok, else an HttpRequester code).
 */
public abstract class Request extends AsyncTask<Object, Void, Map> {
	public static final String API = "http://api.appstore.example/sdk/";

	protected final Context context;
	private final ResponseCallback callback;
	private final int taskType;
	private int cookie;

	protected Request(Context context, ResponseCallback callback, int taskType) {
		this.context = context;
		this.callback = callback;
		this.taskType = taskType;
	}

	public long getTaskId() {
		return taskType;
	}

	@Override
	protected Map doInBackground(Object... args) {
		cookie = ((Integer) args[1]).intValue();
		Bundle params = (Bundle) args[0];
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

	@Override
	protected void onPostExecute(Map result) {
		RequestQueue.getInstance().removeRequest(cookie);
		if (callback != null)
			callback.onResponse(result);
	}
}
