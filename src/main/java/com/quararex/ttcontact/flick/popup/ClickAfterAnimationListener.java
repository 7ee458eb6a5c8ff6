/*
 * Animation listener that, when the click animation ends, passes the clicked view to the listener
 * the action menu recorded; if none was recorded, nothing happens.
 */
package com.quararex.ttcontact.flick.popup;

import android.view.View;
import android.view.animation.Animation;

final class ClickAfterAnimationListener implements
		Animation.AnimationListener {
	private final View view;
	private ActionMenu menu;

	ClickAfterAnimationListener(ActionMenu menu, View v) {
		this.menu = menu;
		this.view = v;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (this.menu.selectedListener != null) {
			this.menu.selectedListener.onClick(this.view);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
