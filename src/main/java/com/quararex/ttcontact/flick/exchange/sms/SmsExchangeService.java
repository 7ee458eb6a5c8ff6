/*
 * Checks the server for pending card invitations when started with the action "sms_card"; other
 * actions do nothing. When the invitation list call succeeds and is non-empty, it posts an
 * auto-cancelling notification that opens InformationCenterActivity. It also stores the invitation
 * count under "info_center" in the "tt_settings" preferences and sends a local broadcast with the
 * new-invite action.
 */
package com.quararex.ttcontact.flick.exchange.sms;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.InvitationListResponse;
import com.quararex.ttcontact.settings.info.InformationCenterActivity;

import java.util.ArrayList;

public class SmsExchangeService extends IntentService {

    public SmsExchangeService() {
        // IntentService uses this name for its worker thread.
        super(SmsExchangeService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents are handled one at a time on the IntentService worker thread, so the blocking
        // network call below does not run on the main thread.
        String action = intent.getAction();
        AppLog.debug(action);
        if (action.equals("sms_card")) {
            TtContactApi contactApi = new TtContactApi(
                    getApplicationContext());
            InvitationListResponse response = contactApi.getInvitationList();
            if (ResponseChecks.isSuccess(response)) {
                ArrayList invitationInfo = response.invitations;
                int invitationCount = invitationInfo.size();
                // An empty list posts nothing and leaves the stored count unchanged.
                if (invitationCount == 0) {
                    return;
                }
                NotificationManager notificationManager =
                        (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                // This Notification only holds the icon, ticker text and time, which the builder
                // below copies. The flag set on it is discarded when it is replaced, and
                // setAutoCancel gives the same behavior.
                Notification notification = new Notification(
                        R.drawable.ico_settings_info_center,
                        getText(R.string.new_card_invite),
                        System.currentTimeMillis());
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                CharSequence contentTitle = getText(R.string.card_invite);
                CharSequence contentText = getText(R.string.new_card_invite);

                Intent notificationIntent = new Intent(this,
                        InformationCenterActivity.class);
                // With request code 0, an existing matching PendingIntent is reused.
                PendingIntent contentIntent =
                        PendingIntent.getActivity(this, 0, notificationIntent,
                                PendingIntent.FLAG_IMMUTABLE);

                notification = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(notification.icon)
                        .setTicker(notification.tickerText)
                        .setWhen(notification.when)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .build();

                // Send the notification.
                int TTCONTACT_NOTIFICATION_ID = 0;
                // A fixed id of 0 makes a later run replace this notification instead of adding
                // another.
                notificationManager.notify(TTCONTACT_NOTIFICATION_ID,
                        notification);
                SharedPreferences prefs =
                    getSharedPreferences("tt_settings", 
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Stores the latest total, not an increment.
                editor.putInt("info_center", invitationCount);
                // commit finishes writing before the broadcast below is sent.
                editor.commit();

                // 发送新名片已到通知
                Intent newInviteIntent = 
                        new Intent("com.quararex.ttcontact.intent_new_invite");
                // LocalBroadcastManager delivers only to receivers within this app's process.
                android.support.v4.content.LocalBroadcastManager broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
                broadcaster.sendBroadcast(newInviteIntent);

            }
        }

    }
}
