/*
 * Updates the screen's hint text as the flick position changes, and shares retryTask with other
 * hint code.
 */
package com.quararex.ttcontact.staging;

import android.view.View;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.flick.PositionListener;

final class FlickHintListener
  implements PositionListener
{
  private CardFlickFragment screen;

  FlickHintListener(CardFlickFragment screen)
  {
    this.screen = screen;
  }

  @Override
  public final void onPosition(int position)
  {
    // Any nonzero position cancels a pending retryTask and shows the send hint with drawable level
    // 1.
    if (position != 0)
    {
      this.screen.infoText.removeCallbacks(this.screen.retryTask);
      this.screen.infoText.setVisibility(View.VISIBLE);
      this.screen.infoText.getCompoundDrawables()[1].setLevel(1);
      this.screen.infoText.setText(R.string.flick_to_send_card);
      return;
    }
    // At position 0 the hint changes only while it is visible. It then switches to the
    // choose-target text and posts retryTask again after 1.5 s.
    if (this.screen.infoText.getVisibility() != 0)
      return;
    this.screen.infoText.getCompoundDrawables()[1].setLevel(0);
    this.screen.infoText.setText(R.string.choose_target_first);
    this.screen.infoText.postDelayed(this.screen.retryTask, 1500L);
  }
}
