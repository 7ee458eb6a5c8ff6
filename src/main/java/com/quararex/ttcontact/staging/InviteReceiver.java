/*
 * Broadcast receiver that shows the activity's new-invite flag and cancels the notification with
 * id 0 when a new-invite broadcast arrives.
 */
package com.quararex.ttcontact.staging;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quararex.ttcontact.AppLog;

final class InviteReceiver extends BroadcastReceiver {
    private TTContactActivity activity;

    InviteReceiver(TTContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if ("com.quararex.ttcontact.intent_new_invite".equals(intent.getAction())) {
            AppLog.debug("notifyDatasetChanged");
            activity.setNewFlagVisible(View.VISIBLE);
            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(0);
        }
    }
}
