/*
 * Sends one text message through the platform SmsManager after a network check, returning 0 or a
 * negative result code.
 */
package com.quararex.woa;

import android.content.Context;
import android.telephony.gsm.SmsManager;

public final class SmsSender {
	public static int sendSms(final Context context, final String num,
			final String content) {
		Logger.logInfo("SmsSendUtil", (new StringBuilder())
				.append("\u7ED9[").append(num).append("]\u53D1\u9001\u77ED\u4FE1: ")
				.append(content).toString());
		final boolean network = NetworkChecker.isNetworkAvailable(context);
		if (!network) {
			return -10801603;
		}
		// up to two attempts
		int i = 0;
		do {
			// Reached after two sendTextMessage calls have thrown, so the loop stops and returns
			// -10801016.
			if (i >= 2) {
				return -10801016;
			}
			try {
				final SmsManager smsmanager = SmsManager.getDefault();
				smsmanager.sendTextMessage(num, null, content, null, null);
				// 0 only means the call did not throw; no sent or delivery intents are passed.
				return 0;
			} catch (final Exception exception) {
				Logger.logErrorWithThrowable("SmsSendUtil", "send sms error",
						exception);
			}
			i++;
		} while (true);
	}
}
