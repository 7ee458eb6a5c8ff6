package com.quararex.ttcontact.flick.popup;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Feedback on the tapped pad button: grows to 150% around the centre and fades out, 250 ms.
 */
public final class ClickAnimation extends AnimationSet {

    public ClickAnimation() {
        super(true);
        this.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, 1, 0.5f, 1, 0.5f));
        this.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        this.setDuration(250);
    }
}
