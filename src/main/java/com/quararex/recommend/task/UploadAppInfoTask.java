package com.quararex.recommend.task;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.quararex.recommend.http.ResponseCallback;
import com.quararex.recommend.util.CompressUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * Uploads the installed apps (type 108, multipart), a line "package|versionCode" each; the time of
 * the upload goes to tj.rc.
 */
public class UploadAppInfoTask extends UploadTask {

	public UploadAppInfoTask(Context context, ResponseCallback callback) {
		super(context, callback, 108);
	}

	public byte[] buildData() {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		if (packages.isEmpty())
			return null;
		StringBuilder sb = new StringBuilder();
		for (PackageInfo p : packages)
			sb.append(p.packageName).append('|').append(p.versionCode).append('\n');
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected String endpoint() {
		return "appinfo";
	}

	@Override
	protected void onReply(JSONObject reply, Map result) {
		CompressUtil.writeFile(String.valueOf(System.currentTimeMillis()), "tj.rc");
	}
}
