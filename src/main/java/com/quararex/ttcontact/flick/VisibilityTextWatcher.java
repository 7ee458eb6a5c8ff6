/*
 * Text watcher that shows a clear button only while the text is non-empty and the button's tag
 * marks the field as focused; only afterTextChanged acts. ClearButtonFocusListener must set the
 * tag before the text changes, since unboxing a null tag throws.
 */
package com.quararex.ttcontact.flick;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class VisibilityTextWatcher implements TextWatcher {
	private final View clearButton;
	private CardEditActivity activity;

	VisibilityTextWatcher(CardEditActivity act, View btn) {
		this.activity = act;
		this.clearButton = btn;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// the tag holds whether the edit text currently has focus
		if (s.length() > 0 && (Boolean) this.clearButton.getTag()) {
			this.clearButton.setVisibility(View.VISIBLE);
		} else {
			this.clearButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
