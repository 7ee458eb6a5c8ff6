/*
 * Click handler for the popup background that starts the popup's animated dismissal rather than
 * closing it at once.
 */
package com.quararex.ttcontact.flick.popup;

import android.view.View;
import android.view.View.OnClickListener;

final class DismissClickListener implements OnClickListener {
	private MenuPopupWindow popup;

	DismissClickListener(MenuPopupWindow p) {
		this.popup = p;
	}

	@Override
	public final void onClick(View view) {
		this.popup.dismiss();
	}
}
