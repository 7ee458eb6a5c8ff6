package com.quararex.recommend.util;

import android.content.Context;
import android.os.Bundle;

import com.quararex.recommend.a.RecommendState;
import com.quararex.recommend.c.a.ConfigLoader;
import com.quararex.recommend.c.a.DeviceInfo;
import com.quararex.recommend.common.util.PrefsUtils;
import com.quararex.recommend.model.AppInfo;

import java.util.UUID;

/**
 * The parameters every request to the recommendation server carries.
 */
public class HeaderBuilder {
	private static String session;

	public static synchronized String getSession() {
		if (session == null)
			session = UUID.randomUUID().toString();
		return session;
	}

	public static Bundle buildCommonParams() {
		RecommendState rs = RecommendState.getInstance();
		Bundle params = new Bundle();
		params.putString("appid", rs.getAppId());
		params.putString("channel", rs.channelId);
		params.putString("sdid", rs.sdid);
		params.putString("phone", rs.phoneNumber);
		params.putString("session", getSession());
		params.putString("osVersion", DeviceInfo.getInstance().osVersion);
		params.putString("deviceName", DeviceInfo.getInstance().deviceName);
		params.putString("sdk_v", "1.0.6h");
		ConfigLoader config = rs.configLoader;
		if (config != null) {
			params.putString("pkg", config.packageName);
			params.putString("pkg_v", config.versionName);
		}
		return params;
	}

	/** Common parameters plus the list request's version and the host's source position. */
	public static Bundle buildParams(Context context) {
		Bundle params = buildCommonParams();
		params.putString("v", "6.0");
		params.putString("from_pos", PrefsUtils.getString(context, "recommend_stat_prefs", "from_pos"));
		return params;
	}

	public static Bundle buildAppParams(AppInfo info, boolean withCommon) {
		if (info == null)
			return null;
		Bundle params = withCommon ? buildCommonParams() : new Bundle();
		params.putString("dappid", info.appId);
		params.putString("package", info.packageName);
		params.putString("versionCode", String.valueOf(info.versionCode));
		return params;
	}
}
