/*
 * Calls the three-argument onStatus on the owning MobileLoginTask's callback with the code, its
 * login message and the token; MobileLoginTask posts it through its main-looper handler.
 */
package com.quararex.woa;

import com.quararex.woa.openapi.OpenApi;

final class PostLoginResultRunnable implements Runnable {
	private int code;
	private String message;
	private MobileLoginTask owner;

	PostLoginResultRunnable(MobileLoginTask owner, int responseCode,
			String token) {
		this.owner = owner;
		this.code = responseCode;
		this.message = token;
	}

	@Override
	public final void run() {
		owner.callback.onStatus(code, OpenApi.getLoginMessage(code), message);
	}
}
