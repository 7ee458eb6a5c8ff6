package com.quararex.recommend.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.quararex.recommend.RecommendManager;
import com.quararex.recommend.a.AppListCache;
import com.quararex.recommend.a.RecommendState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐应用. The server's list entries carry the summary fields, the detail answer the rest; the cache
 * keeps the same JSON and the install status.
 */
public class AppInfo implements Comparable<AppInfo> {
	public String appId = "";
	public String packageName = "";
	public String name = "";
	public String author = "";
	public String description = "";
	public String version = "";
	public String size = "";
	public String language = "";
	public String iconUrl = "";
	/** Screenshot paths joined by ";". */
	public String screenshots;
	public String url = "";
	public long createTime;
	public long downloadCount;
	public long publishTime;
	public int versionCode;
	/** Install status, see RecommendManager.getInstallStatus. */
	public int status = 3;
	public boolean isNew;
	public boolean notify;
	public boolean needsRefresh;
	public Drawable iconDrawable;

	/**
	 * Takes the live install status; a change goes into the cache too, so that a later start compares
	 * against the status this process saw last.
	 */
	public void updateStatus(Context context) {
		int now = RecommendManager.getInstallStatus(context, packageName, versionCode);
		boolean changed = now != status;
		status = now;
		AppListCache cache = RecommendState.getInstance().getCacheStore();
		if (changed && cache != null) {
			cache.saveApp(this);
		}
	}

	/** Unread apps first, then the most recently published. */
	@Override
	public int compareTo(AppInfo other) {
		if (isNew != other.isNew)
			return isNew ? -1 : 1;
		return Long.compare(other.publishTime, publishTime);
	}

	public void read(JSONObject o) throws JSONException {
		appId = o.getString("appId");
		packageName = o.optString("packageName");
		name = o.optString("name");
		author = o.optString("author");
		description = o.optString("description");
		version = o.optString("version");
		size = o.optString("size");
		language = o.optString("language");
		iconUrl = o.optString("iconUrl");
		screenshots = o.optString("screenshots", null);
		url = o.optString("url");
		createTime = o.optLong("createTime");
		downloadCount = o.optLong("downloadCount");
		publishTime = o.optLong("publishTime");
		versionCode = o.optInt("versionCode");
		notify = o.optBoolean("notify");
		needsRefresh = o.optBoolean("needsRefresh", !o.has("description"));
		status = o.optInt("status", status);
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("appId", appId).put("packageName", packageName).put("name", name)
				.put("author", author).put("description", description).put("version", version)
				.put("size", size).put("language", language).put("iconUrl", iconUrl)
				.put("screenshots", screenshots).put("url", url).put("createTime", createTime)
				.put("downloadCount", downloadCount).put("publishTime", publishTime)
				.put("versionCode", versionCode).put("notify", notify).put("needsRefresh", needsRefresh)
				.put("status", status);
	}
}
