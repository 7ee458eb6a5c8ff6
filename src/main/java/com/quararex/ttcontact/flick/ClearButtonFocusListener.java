/*
 * Shows the clear button of an edit field only while the field has focus and holds text. It also
 * records the focus state in the button's tag.
 */
package com.quararex.ttcontact.flick;

import android.text.Editable;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

final class ClearButtonFocusListener implements OnFocusChangeListener {
	private final View clearButton;
	private final EditText editText;
	private CardEditActivity activity;

	ClearButtonFocusListener(CardEditActivity act, View btn, EditText et) {
		this.activity = act;
		this.clearButton = btn;
		this.editText = et;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			// The boolean tag is read by VisibilityTextWatcher on the same button to know the
			// focus state when the text later changes.
			this.clearButton.setTag(true);
			Editable editable = this.editText.getEditableText();
			if (editable.length() > 0) {
				this.clearButton.setVisibility(View.VISIBLE);
			} else {
				this.clearButton.setVisibility(View.INVISIBLE);
			}
		} else {
			this.clearButton.setTag(false);
			this.clearButton.setVisibility(View.INVISIBLE);
		}
	}
}
