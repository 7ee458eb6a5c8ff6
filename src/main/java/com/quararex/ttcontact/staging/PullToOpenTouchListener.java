/*
 * Routes touches on the card container by screen state. An open right menu is closed. Scan state 0
 * gives pull-down-to-open with a hint. In scan state 2 a touch on the card can be flicked to send,
 * once friends are selected. Touches go to the shared gesture detector, and sendPending tells the
 * fling handler whether the gesture began on the card.
 */
package com.quararex.ttcontact.staging;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.ttcontact.R;

final class PullToOpenTouchListener
  implements View.OnTouchListener
{
  private CardFlickFragment screen;

  PullToOpenTouchListener(CardFlickFragment screen)
  {
    this.screen = screen;
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
    boolean bool1 = false;
    // While the menu is shown, the touch only closes it and returns false, so the touch is not
    // consumed.
    if (this.screen.rightMenuShown)
    {
      this.screen.toggleRightMenu();
    }
    else if (!this.screen.cardChanged)
    {
      bool1 = true;
    }
    else if (this.screen.scanState == 0)
    {
      // A negative scrollY means the container is pulled down past its top. For example, with
      // validScrollOffset 100, a release at -120 opens and a release at -80 springs back.
      int i = this.screen.cardContainer.getScrollY();
      if (event.getAction() == MotionEvent.ACTION_UP)
      {
        this.screen.hintText.setVisibility(View.INVISIBLE);
        // Released after pulling down far enough: open the NFC panel
        if ((i < 0) && (Math.abs(i) > this.screen.validScrollOffset))
          {
          this.screen.cardContainer.scrollToLastCard();
          CardFlickFragment.startExchange(this.screen);
        }
        else
          this.screen.cardContainer.scrollToTop();
        bool1 = true;
      }
      else
      {
        if ((i < 0) && (Math.abs(i) > this.screen.validScrollOffset))
          this.screen.hintText.setText(R.string.release_to_open_nfc);
        else
          this.screen.hintText.setText(R.string.pull_down_to_open_nfc);
        this.screen.hintText.setVisibility(View.VISIBLE);
        this.screen.gestureDetector.onTouchEvent(event);
        bool1 = true;
      }
    }
    else if (this.screen.scanState != 2)
    {
      bool1 = true;
    }
    else if ((this.screen.scanState == 2) && (this.screen.friendsBarLayout.getSelectedIds().size() == 0))
    {
      // With no friends selected in state 2, the choose-target hint is shown and its delayed
      // retryTask is restarted; on release or cancel the container snaps back.
      this.screen.infoText.getCompoundDrawables()[1].setLevel(0);
      this.screen.infoText.setText(R.string.choose_target_first);
      this.screen.infoText.setVisibility(View.VISIBLE);
      this.screen.infoText.removeCallbacks(this.screen.retryTask);
      this.screen.infoText.postDelayed(this.screen.retryTask, 1500L);
      if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL))
        this.screen.cardContainer.scrollToLastCard();
      bool1 = true;
    }
    else
    {
      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
        // Card bounds are in content coordinates, so the touch y is shifted by scrollY before the
        // test. A down outside the card clears sendPending and is consumed without reaching the
        // detector.
        int j = this.screen.cardContainer.getChildAt(0).getTop();
        int k = this.screen.cardContainer.getChildAt(0).getBottom();
        float f = event.getY() + this.screen.cardContainer.getScrollY();
        // Only a touch that starts on the card can send it
        if (!(f > j) || !(f < k))
        {
          this.screen.sendPending = false;
          return true;
        }
        this.screen.sendPending = true;
      }
      if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL))
        this.screen.cardContainer.scrollToLastCard();
      this.screen.gestureDetector.onTouchEvent(event);
      bool1 = true;
    }
    return bool1;
  }
}
