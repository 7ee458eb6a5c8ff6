/*
 * Wraps a StatusCallbackEx so that each status is first recorded through AutoTestSender, then
 * forwarded unchanged to the wrapped callback.
 */
package com.quararex.woa;

import com.quararex.woa.openapi.callback.StatusCallbackEx;

public final class LoggingCallback implements StatusCallbackEx {
	private StatusCallbackEx delegate;

	public LoggingCallback(final StatusCallbackEx cbEx) {
		// avoid wrapping an already wrapped callback twice
		if (cbEx instanceof LoggingCallback) {
			// Taking the inner delegate keeps the wrapping one level deep, so each status is
			// recorded once rather than once per layer.
			delegate = ((LoggingCallback) cbEx).delegate;
		} else {
			delegate = cbEx;
		}
	}

	@Override
	public final void onStatus(final int code, final String message,
			final String uuid, final String sessionId) {
		AutoTestSender.recordOperation(
				AutoTestSender.currentService,
				AutoTestSender.opCallback,
				new String[] { AutoTestSender.keyCode, "message", "uuid",
						"sessionId" }, new Object[] { Integer.valueOf(code), message, uuid,
						sessionId });
		delegate.onStatus(code, message, uuid, sessionId);
	}
}
