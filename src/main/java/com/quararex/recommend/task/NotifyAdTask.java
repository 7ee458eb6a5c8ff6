package com.quararex.recommend.task;

import android.content.Context;

import com.quararex.recommend.a.AppListCache;
import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.http.ResponseCallback;
import com.quararex.recommend.lib.task.Request;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The apps the server promotes since the timestamp (type 105):
 * {"code":0,"timestamp":ms,"apps":["appId",...]}. Marks them notify in the list and the cache.
 */
public class NotifyAdTask extends Request {

	public NotifyAdTask(Context context, ResponseCallback callback) {
		super(context, callback, 105);
	}

	@Override
	protected String endpoint() {
		return "notify";
	}

	@Override
	protected void onReply(JSONObject reply, Map result) throws JSONException {
		JSONArray apps = reply.getJSONArray("apps");
		RecommendState rs = RecommendState.getInstance();
		AppListCache cache = rs.getCacheStore();
		for (int i = 0; i < apps.length(); i++) {
			AppInfo info = rs.findItem(apps.getString(i));
			if (info != null) {
				info.notify = true;
				if (cache != null)
					cache.saveApp(info);
			}
		}
		NetworkUtils.setNotifyTimestamp(context, reply.getLong("timestamp"));
		NetworkUtils.setCurrentTime(context, "l_time_notifyad");
	}
}
