/*
 * Handles the new-invite broadcast by refreshing the settings list and cancelling notification id
 * 0; other actions are ignored.
 */
package com.quararex.ttcontact.settings;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.ttcontact.AppLog;

final class InviteReceiver extends BroadcastReceiver {

    private ContactSettingsActivity activity;

    InviteReceiver(ContactSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal keeps a null action from throwing.
        if ("com.quararex.ttcontact.intent_new_invite".equals(intent.getAction())) {
            AppLog.debug("notifyDatasetChanged");
            activity.settingAdapter.notifyDataSetChanged();
            NotificationManager nm = (NotificationManager)activity
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(0);
        }
    }
}
