/*
 * Receives the real clicks for a BanImageView and starts its toggle, but ignores any click while a
 * ban button's rotation is still running.
 */
package com.quararex.ttcontact.flick.manager;

import android.view.View;

final class BanClickListener implements View.OnClickListener {

    private BanImageView banImage;

    BanClickListener(BanImageView banImage) {
        this.banImage = banImage;
    }

    @Override
    public final void onClick(View v) {
        if (!BanImageView.animating)
            banImage.toggle();
    }
}
