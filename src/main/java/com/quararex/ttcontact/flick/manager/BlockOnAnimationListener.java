package com.quararex.ttcontact.flick.manager;

import android.view.animation.Animation;

import com.quararex.ttcontact.utils.AnimationListener;

/**
 * Listener for the ban rotation. It shows the on image at start and notifies the user listener at
 * the end.
 */
final class BlockOnAnimationListener extends AnimationListener {
    private BanImageView banImage;

    BlockOnAnimationListener(BanImageView banImage) {
        this.banImage = banImage;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The flag is cleared before the callback runs, so the callback's work is not blocked by
        // the click guard.
        BanImageView.animating = false;
        if (banImage.userClickListener != null)
            banImage.userClickListener.onClick(banImage);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        BanImageView.animating = true;
        banImage.setImageResource(banImage.onImageRes);
    }
}
