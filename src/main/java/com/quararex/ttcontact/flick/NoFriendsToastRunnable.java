package com.quararex.ttcontact.flick;

import android.widget.Toast;

import com.quararex.ttcontact.R;

/**
 * Tells the user that no friends were found and resets the activity.
 */
final class NoFriendsToastRunnable implements Runnable {

    private ContactFlickActivity activity;

    NoFriendsToastRunnable(ContactFlickActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        Toast.makeText(activity.getApplicationContext(), R.string.no_friends_found,
                Toast.LENGTH_SHORT).show();
        // Reset after the toast so the activity returns to its idle state even though no cards
        // arrived.
        activity.resetState();
    }
}
