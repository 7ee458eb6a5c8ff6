package com.quararex.recommend.task;

import android.content.Context;

import com.quararex.recommend.RecommendManager;
import com.quararex.recommend.a.AppListCache;
import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.http.ResponseCallback;
import com.quararex.recommend.lib.task.Request;
import com.quararex.recommend.model.AppInfo;
import com.quararex.recommend.model.AppItemList;
import com.quararex.recommend.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The recommended list (type 102): {"code":0,"apps":[app summary, ...]}.
 */
public class AppListTask extends Request {

	public AppListTask(Context context, ResponseCallback callback) {
		super(context, callback, 102);
	}

	@Override
	protected String endpoint() {
		return "list";
	}

	@Override
	protected void onReply(JSONObject reply, Map result) throws JSONException {
		JSONArray apps = reply.getJSONArray("apps");
		AppItemList list = new AppItemList();
		AppListCache cache = RecommendState.getInstance().getCacheStore();
		for (int i = 0; i < apps.length(); i++) {
			AppInfo info = new AppInfo();
			info.read(apps.getJSONObject(i));
			// An app the cache knows keeps the install status last seen, which the start-up check compares.
			AppInfo known = cache == null ? null : cache.getAppInfo(info.appId);
			if (known != null)
				info.status = known.status;
			list.add(info);
		}
		RecommendManager.saveAppList(context, list);
		NetworkUtils.setCurrentTime(context, "l_time_getapplist");
	}
}
