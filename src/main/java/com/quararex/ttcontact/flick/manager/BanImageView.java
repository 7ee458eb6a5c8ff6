/*
 * An image button with a ban on/off state that turns a quarter circle before it reports a click.
 * Each click goes to an internal BanClickListener, which calls toggle. The Block animation
 * listeners swap the image when the rotation starts and pass the click to the stored user listener
 * when it ends.
 */
package com.quararex.ttcontact.flick.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.quararex.ttcontact.R;

public class BanImageView extends ImageView {
    private boolean banned;
    public int onImageRes = R.drawable.btn_block_on;
    public int offImageRes = R.drawable.btn_block_off;

    public BanImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Toggle the ban status of the current button.
     */
    public final void toggle() {
        RotateAnimation animation;
        // banned flips before the animation runs, so the user listener, called at its end, sees
        // the new state. Both rotations end at 0 degrees around the view's centre.
        if (banned) {
            banned = false;
            animation = new RotateAnimation(90.0f, 0.0f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(280L);
            animation.setAnimationListener(new BlockOffAnimationListener(this));
        } else {
            banned = true;
            animation = new RotateAnimation(-90.0f, 0.0f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(280L);
            animation.setAnimationListener(new BlockOnAnimationListener(this));
        }
        startAnimation(animation);
    }

    /**
     * Sets the state and image directly, with no animation and no listener call, so list binding
     * can restore any value.
     */
    public final void setBanned(boolean banned) {
        this.banned = banned;
        if (banned) {
            setImageResource(onImageRes);
        } else {
            setImageResource(offImageRes);
        }
    }

    /**
     * Holds the caller's listener, which only runs from an animation end and never straight from a
     * click.
     */
    OnClickListener userClickListener;
    private OnClickListener internalClickListener = new BanClickListener(this);
    // set while a toggle animation runs; clicks are ignored meanwhile
    static boolean animating = false;

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.userClickListener = l;
        // The view always keeps the internal listener, so every click goes through the animating
        // check and the toggle before l runs.
        super.setOnClickListener(internalClickListener);
    }
}
