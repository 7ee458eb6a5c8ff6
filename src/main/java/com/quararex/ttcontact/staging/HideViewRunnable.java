/*
 * Runnable that hides the owner's letter hint and clears its fetching flag.
 */
package com.quararex.ttcontact.staging;

import android.view.View;

final class HideViewRunnable
  implements Runnable
{
  private LetterTouchListener owner;

  HideViewRunnable(LetterTouchListener owner)
  {
    this.owner = owner;
  }
  @Override
  public final void run() {
    // Checking the flag first makes extra runs do nothing once the hint is already hidden.
    if (this.owner.owner.fetching) {
      this.owner.owner.hintText.setVisibility(View.GONE);
      this.owner.owner.fetching = false;
    }
  }
}
