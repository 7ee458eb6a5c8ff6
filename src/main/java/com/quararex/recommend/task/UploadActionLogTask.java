package com.quararex.recommend.task;

import android.content.Context;

import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.common.util.PrefsUtils;
import com.quararex.recommend.http.ResponseCallback;
import com.quararex.recommend.stat.StatReporter;
import com.quararex.recommend.util.NetworkUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * Uploads the action log (type 107, multipart): a line "appid|channel|from_pos", then the
 * StatReporter lines.
 */
public class UploadActionLogTask extends UploadTask {

	public UploadActionLogTask(Context context, ResponseCallback callback) {
		super(context, callback, 107);
	}

	/** Null when nothing was recorded. */
	public byte[] buildData() {
		List<String> lines = StatReporter.takeLines();
		if (lines.isEmpty())
			return null;
		RecommendState rs = RecommendState.getInstance();
		StringBuilder sb = new StringBuilder(rs.getAppId() + "|" + rs.channelId + "|"
				+ PrefsUtils.getString(context, "recommend_stat_prefs", "from_pos") + "\n");
		for (String line : lines)
			sb.append(line).append('\n');
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected String endpoint() {
		return "actionlog";
	}

	@Override
	protected void onReply(JSONObject reply, Map result) {
		NetworkUtils.setCurrentTime(context, "l_time_uploadactionlog");
	}
}
