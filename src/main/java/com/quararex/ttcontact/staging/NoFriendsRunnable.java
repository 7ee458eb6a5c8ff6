package com.quararex.ttcontact.staging;

import android.app.Activity;
import android.widget.Toast;

import com.quararex.ttcontact.R;

final class NoFriendsRunnable
  implements Runnable
{
  private CardFlickFragment screen;

  NoFriendsRunnable(CardFlickFragment paramCardFlickFragment)
  {
    this.screen = paramCardFlickFragment;
  }

  public final void run()
  {
    // Acts only while an exchange is under way. In idle state 0 this does nothing.
    if (this.screen.scanState != 0)
    {
      Activity localActivity = this.screen.getActivity();
      // The activity can be gone or finishing by the time this delayed runnable fires. In that
      // case the toast and the stop are skipped.
      if ((localActivity != null) && (!localActivity.isFinishing()))
      {
        Toast.makeText(localActivity, R.string.no_friends_found, Toast.LENGTH_SHORT).show();
        this.screen.stopExchange();
      }
    }
  }
}
