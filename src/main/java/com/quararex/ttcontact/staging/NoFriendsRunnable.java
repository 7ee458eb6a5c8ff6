/*
 * Ends an exchange with a no-friends toast, but only while a scan is active and the activity
 * exists and is not finishing, because the toast needs a live activity.
 */
package com.quararex.ttcontact.staging;

import android.app.Activity;
import android.widget.Toast;

import com.quararex.ttcontact.R;

final class NoFriendsRunnable
  implements Runnable
{
  private CardFlickFragment screen;

  NoFriendsRunnable(CardFlickFragment screen)
  {
    this.screen = screen;
  }

  public final void run()
  {
    if (this.screen.scanState != 0)
    {
      Activity activity = this.screen.getActivity();
      if ((activity != null) && (!activity.isFinishing()))
      {
        Toast.makeText(activity, R.string.no_friends_found, Toast.LENGTH_SHORT).show();
        this.screen.stopExchange();
      }
    }
  }
}
