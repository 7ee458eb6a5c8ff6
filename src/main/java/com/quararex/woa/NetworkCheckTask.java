package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.woa.openapi.OpenApi;

/** Stored-session login: logs in again with the session's token and tells the callback. */
public final class NetworkCheckTask extends AsyncTask<String, Void, ApiResult> {
	private Context context;
	private boolean fastLogin;
	private FastLoginCallBack callback;
	private String token;

	public NetworkCheckTask(Context context, boolean fastLogin, FastLoginCallBack callback, String token) {
		this.context = context;
		this.fastLogin = fastLogin;
		this.callback = callback;
		this.token = token;
	}

	@Override
	protected final ApiResult doInBackground(String... params) {
		AuthToken session = (AuthToken) AccountStorage.loadSession(context);
		return LoginRequester.fastLogin(context, session.getToken(), session.getSecret());
	}

	@Override
	protected final void onPostExecute(ApiResult result) {
		callback.onStatus(result.code, result.code == 0 ? OpenApi.getLoginMessage(0) : result.message, null,
				result.code == 0 ? result.message : null);
	}
}
