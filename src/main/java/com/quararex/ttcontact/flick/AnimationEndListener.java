/*
 * Animation listener that, when an animation ends, makes the activity's content view visible and
 * then runs the action it was given.
 */
package com.quararex.ttcontact.flick;

import android.view.View;
import android.view.animation.Animation;

import com.quararex.ttcontact.utils.AnimationListener;

final class AnimationEndListener extends AnimationListener {

	private ContactFlickActivity activity;
	private final Runnable endAction;

	AnimationEndListener(ContactFlickActivity a, Runnable endRunnable) {
		this.activity = a;
		this.endAction = endRunnable;
	}

	/**
	 * @see AnimationListener#onAnimationEnd(Animation)
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		// The content view is shown before the action runs, so the action already sees it visible.
		this.activity.contentView.setVisibility(View.VISIBLE);
		this.endAction.run();
	}
}
