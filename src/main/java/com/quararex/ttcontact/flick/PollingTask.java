/*
 * Timer-driven poll of the local exchange: each run fetches the current cards on the timer thread
 * and posts them to activity.handler wrapped in a SearchProgressRunnable.
 */
package com.quararex.ttcontact.flick;

import java.util.ArrayList;
import java.util.TimerTask;

import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.response.ContactCardsResponse;

/**
 * This task is for polling in order to get the list of cards.
 *
 */
final class PollingTask extends TimerTask {
    final ContactFlickActivity activity;

    PollingTask(ContactFlickActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        ContactCardsResponse response = activity.api.getLocalExchange();
        // A failed poll, or one that finishes after the activity has started finishing, posts
        // nothing, so that run causes no UI update.
        if (ResponseChecks.isFailure(response) || activity.isFinishing()) {
            return;
        }
        ArrayList data = response.cards;
        activity.handler.post(new SearchProgressRunnable(this, data));
    }
}
