/*
 * Timer task that polls the server for cards found by the local exchange. It runs on the timer's
 * thread, so results are handed to the fragment's handler as a SearchResultRunnable instead of
 * touching views directly.
 */
package com.quararex.ttcontact.staging;

import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.response.ContactCardsResponse;

import android.app.Activity;

import java.util.ArrayList;
import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask
{
  final CardFlickFragment owner;

  RefreshTimerTask(CardFlickFragment fragment)
  {
    this(fragment, (byte)0);
  }

  private RefreshTimerTask(CardFlickFragment fragment, byte b) {
    this.owner = fragment;
  }

  @Override
  public final void run() {
    ContactCardsResponse response = owner.apiClient.getLocalExchange();

    // Skips the post when the request fails or the activity is gone or finishing.
    Activity activity = owner.getActivity();
    if ((!ResponseChecks.isFailure(response)) && activity != null && (!activity.isFinishing())) {
      // The card list is passed unfiltered. An empty list is still posted.
      ArrayList list = response.cards;
      // Posting moves the UI update onto the handler's thread, away from the timer thread.
      owner.handler.post(new SearchResultRunnable(this, list));
    }
  }
}
