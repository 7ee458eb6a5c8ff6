/*
 * Entry animation for one menu button. It grows from 30 percent to full size about its center and
 * fades in over 400 ms. An overshoot interpolator of 3.5 makes it spring past its final size, and
 * a slide is added according to the direction.
 */
package com.quararex.ttcontact.flick.popup;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public final class SlideInAnimation extends AnimationSet {
    private int direction;

    public SlideInAnimation(int direction) {
        super(true);
        this.direction = direction;
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, 1, 0.5f, 1, 0.5f);
        this.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        this.addAnimation(alphaAnimation);
        TranslateAnimation translateAnimation = null;
        // Type 2 is RELATIVE_TO_PARENT. Direction 0 rises from 0.2 of the parent's height below, 1
        // comes from 0.2 to the right and 0.2 above, and 2 from 0.2 to the left and 0.2 above; any
        // other value adds no slide.
        switch(this.direction) {
        case 0:
        	translateAnimation = new TranslateAnimation(2, 0.0f, 2, 0.0f, 2, 0.2f, 2, 0.0f);
        	break;
       	case 1:
       		translateAnimation = new TranslateAnimation(2, 0.2f, 2, 0.0f, 2, -0.2f, 2, 0.0f);
       		break;
       	case 2:
       		translateAnimation = new TranslateAnimation(2, -0.2f, 2, 0.0f, 2, -0.2f, 2, 0.0f);
       		break;
        }
        if (translateAnimation != null) {
            this.addAnimation(translateAnimation);
        }
        this.setInterpolator(new OvershootInterpolator(3.5f));
        this.setDuration(400);
    }
}
