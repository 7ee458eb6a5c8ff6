/*
 * Runnable that reports a code and its looked-up login message to the owning MobileLoginTask's
 * callback, passing null as the third argument.
 */
package com.quararex.woa;

import com.quararex.woa.openapi.OpenApi;

final class ErrorCallbackTask implements Runnable {
	private MobileLoginTask owner;
	private int code;

	ErrorCallbackTask(final MobileLoginTask owner, final int code) {
		this.owner = owner;
		this.code = code;
	}

	@Override
	public final void run() {
		owner.callback.onStatus(code, OpenApi.getLoginMessage(code), null);
	}
}
