package com.quararex.ttcontact.staging;

import android.view.View;
import android.view.animation.AnimationUtils;

final class HideViewRunnable2
  implements Runnable
{
  private CardFlickFragment screen;

  HideViewRunnable2(CardFlickFragment screen)
  {
    this.screen = screen;
  }

  public final void run()
  {
    // Uses the application context, so loading the fade only needs the activity to exist at the
    // moment of the call.
    this.screen.infoText.setAnimation(AnimationUtils.loadAnimation(this.screen.getActivity().getApplicationContext(), android.R.anim.fade_out));
    // GONE, so the hint stops taking layout space as well as hiding.
    this.screen.infoText.setVisibility(View.GONE);
  }
}
