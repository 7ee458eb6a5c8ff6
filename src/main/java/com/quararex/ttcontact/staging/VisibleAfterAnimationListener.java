/*
 * Animation listener that, when the animation ends, makes the owner's stop button visible and then
 * runs the given action.
 */
package com.quararex.ttcontact.staging;

import android.view.View;
import android.view.animation.Animation;

import com.quararex.ttcontact.utils.AnimationListener;

final class VisibleAfterAnimationListener extends AnimationListener {
	private CardFlickFragment owner;
	private final Runnable endAction;
	
	VisibleAfterAnimationListener(CardFlickFragment owner, Runnable endAction) {
		this.owner = owner;
		this.endAction = endAction;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		// The button is shown before `endAction` runs, so the action already sees the button as
		// visible.
		owner.stopButton.setVisibility(View.VISIBLE);
		endAction.run();
	}
}
