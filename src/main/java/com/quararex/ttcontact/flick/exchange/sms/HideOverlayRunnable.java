/*
 * Hides the fragment's letter hint, posted by SideBarTouchListener a moment after a touch ends;
 * the hintVisible check makes a repeated run do nothing.
 */
package com.quararex.ttcontact.flick.exchange.sms;

import android.view.View;

final class HideOverlayRunnable implements Runnable {

    private SideBarTouchListener touchListener;

    HideOverlayRunnable(SideBarTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public final void run() {
        if (touchListener.fragment.hintVisible) {
            touchListener.fragment.hintText.setVisibility(View.GONE);
            touchListener.fragment.hintVisible = false;
        }
    }

}
