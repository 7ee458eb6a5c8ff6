/*
 * Listener on the menu's hide animation that closes the popup through dismissPopup, bypassing the
 * animated dismiss override, once the animation ends.
 */
package com.quararex.ttcontact.flick.popup;

import android.view.animation.Animation;

final class DismissAnimationListener extends com.quararex.ttcontact.utils.AnimationListener {
	private final MenuPopupWindow popup;
	private ActionMenu menu;

	DismissAnimationListener(ActionMenu menu,
			MenuPopupWindow p) {
		this.menu = menu;
		this.popup = p;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.popup.dismissPopup();
	}
}
