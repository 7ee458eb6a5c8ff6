/*
 * Shrink-and-fade animation about the view's center, going from full size to 30 percent and from
 * opaque to clear with an accelerating pace.
 */
package com.quararex.ttcontact.flick.popup;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public final class ScaleFadeAnimation extends AnimationSet {
    private int duration;

    public ScaleFadeAnimation() {
        super(true);
        this.duration = 280;
        // The second assignment wins, so the no-argument constructor runs for 200 ms rather than
        // 280 ms.
        this.duration = 200;
        this.buildAnimations();
    }

    // keeps the default, longer duration
    public ScaleFadeAnimation(byte flag) {
        super(true);
        this.duration = 280;
        this.buildAnimations();
    }

    private void buildAnimations() {
        // Type 1 is RELATIVE_TO_SELF, so the 0.5 pivots place the scaling center at the middle of
        // the view.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f, 1, 0.5f, 1, 0.5f);
        this.setInterpolator(new AccelerateInterpolator());
        this.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        this.addAnimation(alphaAnimation);
        this.setDuration((long)this.duration);
    }
}
