/*
 * Dispatches settings messages to the activity: what 1 with arg1 1 shows dialog 2 and posts an
 * EmptyRunnable, what 1111 goes to the activity's handleResult, and any other message is ignored.
 */
package com.quararex.ttcontact.settings;

import android.os.Handler;
import android.os.Message;

final class SettingsHandler extends Handler {

    private ContactSettingsActivity activity;

    SettingsHandler(ContactSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.arg1 == 1) {
                    activity.showDialog(2);
                    activity.handler.post(new EmptyRunnable(this));
                }
                break;
            case 1111:
                ContactSettingsActivity.handleResult(activity, msg);
                break;
        }
    }
}
