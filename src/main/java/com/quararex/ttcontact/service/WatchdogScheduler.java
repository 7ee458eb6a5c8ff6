package com.quararex.ttcontact.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the daily alarm that makes the watchdog fetch the pending invitations.
 */
public final class WatchdogScheduler {

    public static void scheduleDaily(Context context) {
        Intent intent = new Intent(context, WatchdogAlarmService.class);
        intent.setAction("SERVICE_GET_INVITATION");
        // The same request code and intent each time, so a new schedule replaces the old alarm.
        PendingIntent operation = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, operation);
    }
}
