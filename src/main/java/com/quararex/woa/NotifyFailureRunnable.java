/*
 * Reports the fixed code -10801019 and its message to a LoginTask's callback, along with the
 * task's password and session token.
 */
package com.quararex.woa;

import com.quararex.woa.openapi.OpenApi;

final class NotifyFailureRunnable implements Runnable {
	private LoginTask task;

	NotifyFailureRunnable(LoginTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.callback.onStatus(-10801019, OpenApi.getLoginMessage(-10801019),
				task.password, task.sessionToken);
	}
}
