/*
 * Attaches an alpha animation from 0.5 to full opacity to the host activity's tab indicator, then
 * makes the indicator invisible.
 */
package com.quararex.ttcontact.contact;

import android.view.View;
import android.view.animation.AlphaAnimation;

final class PortraitFadeRunnable implements Runnable
{
    private ContactEntryActivity activity;
    
    PortraitFadeRunnable(ContactEntryActivity ctx) {
        this.activity = ctx;
    }

    public void run() {
        AlphaAnimation animation;
        animation = new AlphaAnimation(0.5F, 1F);
        this.activity.tabIndicator.setAnimation(animation);
        this.activity.tabIndicator.setVisibility(View.INVISIBLE);
    }

}
