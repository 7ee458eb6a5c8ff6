/*
 * Receives broadcasts and reacts only to the new-invite action. For that action it shows the main
 * activity's new-flag view and cancels this app's notification with id 0.
 */
package com.quararex.ttcontact;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class InviteReceiver extends BroadcastReceiver {
    private TTContactMainActivity activity;

    InviteReceiver(TTContactMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Putting the constant on the left keeps a broadcast with a null action from throwing; any
        // other action is ignored.
        if ("com.quararex.ttcontact.intent_new_invite".equals(intent.getAction())) {
            AppLog.debug("notifyDatasetChanged");
            activity.setNewFlagVisibility(View.VISIBLE);
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes the notification this app posted with id 0 and no tag, if one is showing.
            manager.cancel(0);
        }
    }
}
