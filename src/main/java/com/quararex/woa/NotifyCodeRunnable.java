/*
 * Delivers a stored code and its login message to a LoginTask's callback, with the task's password
 * and session token as the last two arguments.
 */
package com.quararex.woa;

import com.quararex.woa.openapi.OpenApi;

final class NotifyCodeRunnable implements Runnable {
	private LoginTask task;
	private int code;

	NotifyCodeRunnable(LoginTask task, int code) {
		this.task = task;
		this.code = code;
	}

	@Override
	public final void run() {
		task.callback.onStatus(code, OpenApi.getLoginMessage(code),
				task.password, task.sessionToken);
	}

}
