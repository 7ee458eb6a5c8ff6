/*
 * Runnable that forwards a code, the login message looked up for it, and a caller-supplied string
 * to the owning MobileLoginTask's callback when run.
 */
package com.quararex.woa;

import com.quararex.woa.openapi.OpenApi;

final class MessageCallbackTask implements Runnable {
	private MobileLoginTask owner;
	private int code;
	private String message;

	MessageCallbackTask(final MobileLoginTask owner, final int code,
			final String message) {
		this.owner = owner;
		this.code = code;
		this.message = message;
	}

	@Override
	public final void run() {
		owner.callback.onStatus(code, OpenApi.getLoginMessage(code), message);
	}

}
