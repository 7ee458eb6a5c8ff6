package com.quararex.woa;

import android.content.Context;

/** Whether the device has a data connection. */
public final class NetworkChecker {

	public static boolean isNetworkAvailable(Context context) {
		return StringUtils.isNotEmpty(ChannelProvider.getNetworkType(context));
	}
}
