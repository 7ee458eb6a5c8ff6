package com.quararex.recommend.model;

import android.content.Context;

import com.quararex.recommend.lib.util.DownloadFiles;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One download. state: 0 downloading, 1 complete, 2 failed, 3 waiting for WiFi, 4 paused by hand,
 * 5 queued, 6 failed again after the automatic retry, 7 deleted.
 */
public class DownloadTask {
	public String appKey;
	public String packageName;
	public String name;
	public String url;
	public String filePath;
	public int versionCode;
	public int notifyId;
	public volatile int state = 5;
	public long fileSize;
	public long downloadedSize;
	/** Set to wait for WiFi while downloads are WiFi-only and no WiFi is up. */
	public boolean waitForWifi = true;
	/** Restarted by the SDK (WiFi came on, periodic retry), not by the user. */
	public boolean autoStart;
	public boolean retried;
	public boolean fromManager;

	public DownloadTask() {
	}

	public DownloadTask(Context context, AppInfo info) {
		appKey = info.appId;
		packageName = info.packageName;
		name = info.name;
		url = info.url;
		versionCode = info.versionCode;
		// Above the shared progress notification's id 19809.
		notifyId = 20000 + (appKey.hashCode() & 0xffff);
		filePath = DownloadFiles.getFile(context, appKey, ".apk").getPath();
	}

	public String getName() {
		return name;
	}

	public int getProgress() {
		return fileSize > 0 ? (int) (downloadedSize * 100 / fileSize) : 0;
	}

	public void read(JSONObject o) throws JSONException {
		appKey = o.getString("appKey");
		packageName = o.optString("packageName");
		name = o.optString("name");
		url = o.optString("url");
		filePath = o.optString("filePath");
		versionCode = o.optInt("versionCode");
		notifyId = o.optInt("notifyId");
		state = o.optInt("state");
		fileSize = o.optLong("fileSize");
		downloadedSize = o.optLong("downloadedSize");
		waitForWifi = o.optBoolean("waitForWifi");
		retried = o.optBoolean("retried");
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("appKey", appKey).put("packageName", packageName).put("name", name)
				.put("url", url).put("filePath", filePath).put("versionCode", versionCode)
				.put("notifyId", notifyId).put("state", state).put("fileSize", fileSize)
				.put("downloadedSize", downloadedSize).put("waitForWifi", waitForWifi).put("retried", retried);
	}
}
