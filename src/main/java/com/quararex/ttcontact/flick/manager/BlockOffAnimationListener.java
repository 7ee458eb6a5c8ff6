package com.quararex.ttcontact.flick.manager;

import android.view.animation.Animation;

import com.quararex.ttcontact.utils.AnimationListener;

/**
 * Listener for the unban rotation. It shows the off image at start and notifies the user listener
 * at the end.
 */
final class BlockOffAnimationListener extends AnimationListener {
    private BanImageView banImage;

    BlockOffAnimationListener(BanImageView banImage) {
        this.banImage = banImage;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The flag is cleared before the callback runs, so further taps are accepted again.
        BanImageView.animating = false;
        if (banImage.userClickListener != null)
            banImage.userClickListener.onClick(banImage);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        BanImageView.animating = true;
        banImage.setImageResource(banImage.offImageRes);
    }
}
