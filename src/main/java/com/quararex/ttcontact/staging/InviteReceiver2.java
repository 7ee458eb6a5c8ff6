/*
 * Broadcast receiver for new-invite events: on the matching action it redraws the settings list
 * and cancels notification id 0; any other action is ignored.
 */
package com.quararex.ttcontact.staging;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.ttcontact.AppLog;

final class InviteReceiver2 extends BroadcastReceiver {
    private SettingsFragment host;

    InviteReceiver2(final SettingsFragment owner) {
        this.host = owner;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Comparing with the constant first means a null action simply fails the test.
        if ("com.quararex.ttcontact.intent_new_invite".equals(intent.getAction())) {
            AppLog.debug("notifyDatasetChanged");
            this.host.adapter.notifyDataSetChanged();
            ((NotificationManager) this.host.getActivity().getSystemService("notification")).cancel(0);
        }
    }
}
