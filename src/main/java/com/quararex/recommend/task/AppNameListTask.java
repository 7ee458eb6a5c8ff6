package com.quararex.recommend.task;

import android.content.Context;

import com.quararex.recommend.a.AppListCache;
import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.http.ResponseCallback;
import com.quararex.recommend.lib.task.Request;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The apps' current names (type 115, the list redraws): {"code":0,"names":{"appId":"name",...}}.
 */
public class AppNameListTask extends Request {

	public AppNameListTask(Context context, ResponseCallback callback) {
		super(context, callback, 115);
	}

	@Override
	protected String endpoint() {
		return "appnames";
	}

	@Override
	protected void onReply(JSONObject reply, Map result) throws JSONException {
		JSONObject names = reply.getJSONObject("names");
		RecommendState rs = RecommendState.getInstance();
		AppListCache cache = rs.getCacheStore();
		for (AppInfo info : rs.recommendList.getList()) {
			if (names.has(info.appId)) {
				info.name = names.getString(info.appId);
				if (cache != null)
					cache.saveApp(info);
			}
		}
		NetworkUtils.setCurrentTime(context, "l_time_getappname");
	}
}
