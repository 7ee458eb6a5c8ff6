/*
 * Turns flings and scrolls on the card container into card actions, gated by the screen's
 * cardChanged, scanState and sendPending flags.
 */
package com.quararex.ttcontact.staging;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener
{
  private CardFlickFragment screen;

  FlingGestureListener(CardFlickFragment screen)
  {
    this.screen = screen;
  }

  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    if (!this.screen.cardChanged)
      return false;
    if (this.screen.scanState != 0)
    {
      if (velocityY < 0.0F)
      {
        float f = Math.abs(velocityY);
        // Only an upward fling (negative velocityY) faster than 1600 px/s, with sendPending set,
        // reaches the screen's onFling. Other flings in a nonzero scan state are still consumed.
        if (f > 1600.0F)
          if (this.screen.sendPending)
            this.screen.onFling(velocityY);
      }
    }
    else
      return false;
    return true;
  }

  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    if (this.screen.cardChanged)
    {
      // In scan state 0 the container follows at three quarters of the drag. The cast applies
      // first, so a distanceY of 10.7 scrolls 10*3/4 = 7 pixels.
      if (this.screen.scanState == 0)
        this.screen.cardContainer.scrollBy(0, (int)distanceY * 3 / 4);
      else if (this.screen.sendPending)
        this.screen.cardContainer.scrollBy(0, (int)distanceY);
    }
    return false;
  }

  public final boolean onSingleTapUp(MotionEvent event)
  {
    if (!this.screen.cardChanged)
    {
      this.screen.openEditCard();
      return false;
    }
    return super.onSingleTapUp(event);
  }
}
