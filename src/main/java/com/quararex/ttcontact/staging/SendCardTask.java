/*
 * Sends the card to the friends selected in the friends bar on a background thread while a
 * floating progress text is shown. onPreExecute records the start time. The background step sends
 * the invitations and pads the wait. onPostExecute reports a failure or clears a setting, then
 * hides the progress and posts a follow-up runnable after the delay that hideFloatProgress
 * returns.
 */
package com.quararex.ttcontact.staging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.response.BaseResponse;
import com.quararex.ttcontact.api.response.EmptyResponse;

final class SendCardTask extends AsyncTask
{
  final CardFlickFragment screen;
  private long startTime = 0L;

  SendCardTask(CardFlickFragment screen)
  {
    this.screen = screen;
  }

  private BaseResponse sendCard()
  {
    EmptyResponse response = this.screen.apiClient.sendInvitations(this.screen.friendsBarLayout.getSelectedIds());
    // Keep the sending state visible for at least 1.2 seconds
    long l = 1200L - (System.currentTimeMillis() - this.startTime);
    AppLog.info(l);
    if (l > 0L)
    {
      try
      {
        Thread.sleep(l);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    return response;
  }

  protected final Object doInBackground(Object[] params)
  {
    return sendCard();
  }

  protected final void onPostExecute(Object result)
  {
    BaseResponse response = (BaseResponse)result;
    // Once the screen has stopped, the result is dropped, and so is the follow-up runnable.
    if (!this.screen.stopped)
    {
      if (ResponseChecks.isFailure(response))
      {
        Toast.makeText(this.screen.getActivity(), R.string.send_card_failed, Toast.LENGTH_SHORT).show();
      }
      else if (this.screen.idleFlag)
      {
        SharedPreferences.Editor editor = this.screen.getActivity().getSharedPreferences("tt_settings", Context.MODE_PRIVATE).edit();
        editor.putBoolean("tt_girl", false);
        editor.commit();
      }
      long l = CardFlickFragment.hideFloatProgress(this.screen);
      this.screen.handler.postDelayed(new HolderRunnable(this), l);
    }
  }

  protected final void onPreExecute()
  {
    this.screen.floatText.setText(R.string.send_your_card);
    CardFlickFragment.showFloatProgress(this.screen);
    this.startTime = System.currentTimeMillis();
  }
}
