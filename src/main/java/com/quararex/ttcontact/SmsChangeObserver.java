package com.quararex.ttcontact;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.quararex.ttcontact.service.WatchdogAlarmService;

/**
 * Content observer that, on any change it is registered for, starts WatchdogAlarmService with
 * action SERVICE_SCAN_DATABASE. The handler passed to the constructor decides which thread
 * onChange runs on.
 */
final class SmsChangeObserver extends ContentObserver {
    private ContactApp app;

    SmsChangeObserver(ContactApp app, Handler handler) {
        super(handler);
        this.app = app;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Logged at error level, which passes isLoggable under default settings, unlike debug.
        AppLog.error("sms changed");

        // start scan sms in watchdog
        Intent intent = new Intent(app, WatchdogAlarmService.class);
        intent.setAction("SERVICE_SCAN_DATABASE");
        app.startService(intent);
    }
}
