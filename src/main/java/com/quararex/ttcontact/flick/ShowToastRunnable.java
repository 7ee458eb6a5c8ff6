/*
 * Posted by SaveContactThread to the activity's handler; it reaches the activity through the
 * thread's taskHost and shows the toast with the activity's application context.
 */
package com.quararex.ttcontact.flick;

import android.widget.Toast;

/**
 * Shows a long toast with the given message.
 */
final class ShowToastRunnable implements Runnable {

    private SaveContactThread taskHost;
    private final String message;

    ShowToastRunnable(SaveContactThread taskHost, String message) {
        this.taskHost = taskHost;
        this.message = message;
    }

    public final void run() {
        Toast.makeText(
                this.taskHost.taskHost.activity.getApplicationContext(),
                message, Toast.LENGTH_LONG).show();
    }

}
