/*
 * Click handler for a clear button that empties, in place, the edit text held by the given view
 * holder.
 */
package com.quararex.ttcontact.flick;

import android.view.View;
import android.view.View.OnClickListener;

final class ClearTextClickListener implements OnClickListener {
	private final CardEditViewHolder holder;
	private CardEditActivity activity;

	ClearTextClickListener(CardEditActivity act, CardEditViewHolder h) {
		this.activity = act;
		this.holder = h;
	}

	@Override
	public final void onClick(View view) {
		this.holder.editText.getEditableText().clear();
	}
}
