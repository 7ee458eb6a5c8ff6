/*
 * For every broadcast delivered to it, calls WatchdogScheduler.scheduleDaily without checking the
 * intent's action.
 */
package com.quararex.ttcontact.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoStartupReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		WatchdogScheduler.scheduleDaily(context);
	}
}
