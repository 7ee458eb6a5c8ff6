package com.quararex.ttcontact.utils;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener with empty methods, so a subclass overrides only the ones it needs.
 */
public abstract class AnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
