package com.quararex.recommend.task;

import android.content.Context;

import com.quararex.recommend.common.util.PrefsUtils;
import com.quararex.recommend.lib.task.Request;
import com.quararex.recommend.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Which screen the server has this app show (type 101): {"code":0,"view":"0"} for the native list,
 * "1" for the HTML5 page. Kept as s_last_select with the time it was asked.
 */
public class BucketRequest extends Request {

	public BucketRequest(Context context) {
		super(context, null, 101);
	}

	@Override
	protected String endpoint() {
		return "bucket";
	}

	@Override
	protected void onReply(JSONObject reply, Map result) throws JSONException {
		PrefsUtils.putValue(context, "recommend_html5_prefs", "s_last_select", reply.getString("view"));
		NetworkUtils.setCurrentTime(context, "l_time_select_view");
	}
}
