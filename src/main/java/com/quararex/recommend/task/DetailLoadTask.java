package com.quararex.recommend.task;

import android.content.Context;

import com.quararex.recommend.a.AppListCache;
import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.http.ResponseCallback;
import com.quararex.recommend.lib.task.Request;
import com.quararex.recommend.model.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One app's detail (type 103, param dappid): {"code":0,"app":{...}}, read into the listed AppInfo.
 */
public class DetailLoadTask extends Request {

	public DetailLoadTask(Context context, ResponseCallback callback) {
		super(context, callback, 103);
	}

	@Override
	protected String endpoint() {
		return "detail";
	}

	@Override
	protected void onReply(JSONObject reply, Map result) throws JSONException {
		JSONObject app = reply.getJSONObject("app");
		AppInfo info = RecommendState.getInstance().findItem(app.getString("appId"));
		if (info == null)
			return;
		info.read(app);
		info.needsRefresh = false;
		AppListCache cache = RecommendState.getInstance().getCacheStore();
		if (cache != null)
			cache.saveApp(info);
	}
}
