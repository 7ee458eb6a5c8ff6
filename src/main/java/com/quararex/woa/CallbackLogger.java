/*
 * Wraps a ResultCallbackEx so that every onStatus call is recorded for AutoTestSender before it is
 * forwarded unchanged to the wrapped callback.
 */
package com.quararex.woa;

import com.quararex.woa.openapi.callback.ResultCallbackEx;

/**
 * 回调记录器，记录回调信息后转给原回调。
 */
public final class CallbackLogger implements ResultCallbackEx {

	private ResultCallbackEx delegate;

	public CallbackLogger(ResultCallbackEx delegate) {
		// Unwrap a nested logger so only one logger wraps the original callback.
			if (delegate instanceof CallbackLogger) {
				this.delegate = ((CallbackLogger) delegate).delegate;
			} else {
				this.delegate = delegate;
			}
	}

	@Override
	public final void onStatus(int code, String message, String userId,
							   String cookie) {
		// Records the code, the message and the cookie under the key sessionId; userId is
		// forwarded but not recorded.
		AutoTestSender.recordOperation(AutoTestSender.currentService, AutoTestSender.opCallback, new String[]{AutoTestSender.keyCode, "message", "sessionId"}, new Object[]{Integer.valueOf(code), message, cookie});
		delegate.onStatus(code, message, userId, cookie);
	}
}
