package com.quararex.ttcontact.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.flick.exchange.sms.CardTextBuilder;

/**
 * Background work with the server: SERVICE_GET_INVITATION fetches the pending invitations (the daily
 * alarm and each start of the main screen), SERVICE_SCAN_DATABASE reads the SMS that came since the
 * last scan and fetches the invitations when one carries a card invitation, SERVICE_DELETE_CONTACT
 * tells the server that the user no longer holds the card (extra "card_id") of a deleted contact.
 */
public class WatchdogAlarmService extends IntentService {

    public WatchdogAlarmService() {
        super(WatchdogAlarmService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        AppLog.debug(action);
        if ("SERVICE_GET_INVITATION".equals(action)) {
            fetchInvitations();
        } else if ("SERVICE_SCAN_DATABASE".equals(action)) {
            if (scanSms()) {
                fetchInvitations();
            }
        } else if ("SERVICE_DELETE_CONTACT".equals(action)) {
            new TtContactApi(getApplicationContext()).dropCard(intent.getStringExtra("card_id"));
        }
    }

    /** The invitation service shows the notification, stores the count and tells the screens. */
    private void fetchInvitations() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.quararex.ttcontact.flick.exchange.sms.SmsExchangeService");
        intent.setAction("sms_card");
        startService(intent);
    }

    /** True when an inbox SMS newer than the last scanned one carries the card invitation header. */
    private boolean scanSms() {
        SharedPreferences prefs = getSharedPreferences("tt_settings", Context.MODE_PRIVATE);
        long lastId = prefs.getLong("sms_scanned_id", 0);
        String header = CardTextBuilder.buildCardText("", null).trim();
        boolean found = false;
        Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[] { "_id", "body" }, "_id>?", new String[] { String.valueOf(lastId) }, "_id");
        if (cursor == null) {
            return false;
        }
        while (cursor.moveToNext()) {
            lastId = cursor.getLong(0);
            String body = cursor.getString(1);
            found |= body != null && body.contains(header);
        }
        cursor.close();
        prefs.edit().putLong("sms_scanned_id", lastId).commit();
        return found;
    }
}
