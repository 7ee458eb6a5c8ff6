/*
 * Drives the three action buttons of the popup menu. The buttons start gone, slide in when the
 * menu is shown, and scale-fade out when it hides; the popup is dismissed once that fade ends. A
 * click records the pressed button's listener, plays the click animation on that button and the
 * 280 ms fade on the others. ClickAfterAnimationListener calls the recorded listener only after
 * the click animation ends. A listener left unset through its setter makes that button's click do
 * nothing beyond the animations.
 */
package com.quararex.ttcontact.flick.popup;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;

import com.quararex.ttcontact.R;

public final class ActionMenu implements OnClickListener {
    /**
     * Listener chosen by the latest click; it is package-visible so ClickAfterAnimationListener
     * can read it when the click animation ends.
     */
    OnClickListener selectedListener;
    private Button lbsButton;
    private Button qrButton;
    private Button smsButton;
    private OnClickListener lbsListener;
    private OnClickListener qrListener;
    private OnClickListener smsListener;
    private ClickAnimation clickAnimation;
    private SlideInAnimation lbsAnimation;
    private SlideInAnimation qrAnimation;
    private SlideInAnimation smsAnimation;
    private ScaleFadeAnimation hideAnimation;

    public ActionMenu(ViewGroup viewGroup) {
        this.lbsButton = (Button)viewGroup.findViewById(R.id.btn_lbs);
        this.qrButton = (Button)viewGroup.findViewById(R.id.btn_qr);
        this.smsButton = (Button)viewGroup.findViewById(R.id.btn_sms);
        // Buttons start hidden until showMenu animates them in.
        this.lbsButton.setVisibility(View.GONE);
        this.qrButton.setVisibility(View.GONE);
        this.smsButton.setVisibility(View.GONE);
        this.lbsButton.setOnClickListener(this);
        this.qrButton.setOnClickListener(this);
        this.smsButton.setOnClickListener(this);
    }

    public final void showMenu() {
        // Fresh animations are built on every show. Per SlideInAnimation, direction 0 makes the
        // lbs button rise from below, 1 brings the sms button from the upper right, and 2 brings
        // the qr button from the upper left.
        this.lbsAnimation = new SlideInAnimation(0);
        this.qrAnimation = new SlideInAnimation(2);
        this.smsAnimation = new SlideInAnimation(1);
        this.lbsButton.setAnimation(this.lbsAnimation);
        this.qrButton.setAnimation(this.qrAnimation);
        this.smsButton.setAnimation(this.smsAnimation);
        // The animations attached just before play as the buttons appear.
        this.lbsButton.setVisibility(View.VISIBLE);
        this.qrButton.setVisibility(View.VISIBLE);
        this.smsButton.setVisibility(View.VISIBLE);
    }

    public final void setLbsListener(OnClickListener l) {
        this.lbsListener = l;
    }

    public final void hideMenu(MenuPopupWindow p) {
        this.hideAnimation = new ScaleFadeAnimation();
        ScaleFadeAnimation scaleAnimation = this.hideAnimation;
        // One listener on the shared animation is enough, because the popup needs to be dismissed
        // only once, when that animation ends.
        Animation.AnimationListener animationListener = new DismissAnimationListener(this, p);
        scaleAnimation.setAnimationListener(animationListener);
        // All three buttons share this single 200 ms ScaleFadeAnimation instance.
        this.lbsButton.setAnimation(this.hideAnimation);
        this.qrButton.setAnimation(this.hideAnimation);
        this.smsButton.setAnimation(this.hideAnimation);
        this.lbsButton.setVisibility(View.GONE);
        this.qrButton.setVisibility(View.GONE);
        this.smsButton.setVisibility(View.GONE);
    }

    public final void setQrListener(OnClickListener l) {
        this.qrListener = l;
    }

    public final void setSmsListener(OnClickListener l) {
        this.smsListener = l;
    }

    @Override
    public final void onClick(View v) {
        // The byte constructor gives the 280 ms fade for the unselected buttons. The clicked
        // button's animation is set afterwards, so it replaces the fade with the click animation.
        this.hideAnimation = new ScaleFadeAnimation((byte) 0);
        this.clickAnimation = new ClickAnimation();
        ClickAnimation clickAnimation = this.clickAnimation;
        Animation.AnimationListener listener = new ClickAfterAnimationListener(this, v);
        clickAnimation.setAnimationListener(listener);
        this.lbsButton.setAnimation(this.hideAnimation);
        this.qrButton.setAnimation(this.hideAnimation);
        this.smsButton.setAnimation(this.hideAnimation);
        v.setAnimation(this.clickAnimation);
        // Buttons are matched by identity against the three stored views.
        if (v == this.lbsButton) {
            this.selectedListener = this.lbsListener;
        }
        else if (v == this.qrButton) {
            this.selectedListener = this.qrListener;
        } 
        else {
            // Any other view is rejected with an exception, so this listener must be attached only
            // to the three buttons.
            if (v != this.smsButton) {
                throw new IllegalArgumentException("no such v id" + v.getId());
            } else {
                this.selectedListener = this.smsListener;
            }
        }
        // The animations are attached before the buttons become gone, matching the order used in
        // hideMenu.
        this.lbsButton.setVisibility(View.GONE);
        this.qrButton.setVisibility(View.GONE);
        this.smsButton.setVisibility(View.GONE);
    }
}
