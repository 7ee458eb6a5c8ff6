/*
 * Runnable that clears stored account data, then branches on AppState.hasSession. If true, it
 * starts an asynchronous NetworkCheckTask with a FastLoginCallBack; otherwise it reports
 * AppState's network error code straight to a FastLoginCallBack.
 */
package com.quararex.woa;

import android.content.Context;
import com.quararex.woa.openapi.OpenApi;

public final class LoginTask2 implements Runnable {
	private Context context;
	private int loginType;
	private boolean silent;

	private CallbackLogger listener;

	private boolean fastLogin;
	private boolean forceSms;
	private String token;

	public LoginTask2(final Context context, final boolean silent,
			final CallbackLogger listener) {
		this.context = context;
		loginType = 1;
		this.silent = silent;
		this.listener = listener;
		fastLogin = false;
		forceSms = false;
		token = null;
	}

	@Override
	public final void run() {
		AccountStorage.clear(context);
		if (AppState.hasSession(context)) {
			// This path builds the callback with 1 as its fifth argument, where the failure path
			// below passes 2.
			final FastLoginCallBack callback = new FastLoginCallBack(
					loginType, silent, listener,
					1, context, fastLogin,
					forceSms, token);
			final NetworkCheckTask networkChecker = new NetworkCheckTask(
					context, fastLogin, callback, token);
			networkChecker.execute(new String[0]);
		} else {
			final int errorCode = AppState.getNetworkError(context);
			final String message = OpenApi.getLoginMessage(errorCode);
			final FastLoginCallBack callback = new FastLoginCallBack(
					loginType, silent, listener,
					2, context, fastLogin,
					forceSms, token);
			// Reported synchronously on the running thread, with null uuid and session id.
			callback.onStatus(errorCode, message, null, null);
		}
	}

}
