package com.quararex.recommend.task;

import android.content.Context;

import com.quararex.recommend.http.HttpRequester;
import com.quararex.recommend.http.ResponseCallback;
import com.quararex.recommend.lib.task.Request;

import java.util.Map;

/** A request that uploads a body (multipart) set by setData instead of fetching. */
abstract class UploadTask extends Request {
	private byte[] data;

	UploadTask(Context context, ResponseCallback callback, int taskType) {
		super(context, callback, taskType);
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	protected Map send(HttpRequester requester) {
		return requester.uploadBytes(API + endpoint(), data);
	}
}
