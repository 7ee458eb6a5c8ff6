package com.quararex.ttcontact.activate;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the retry button's enabled state in step with the fragment's phone input. Any text
 * disables the button. Empty input enables it only once the countdown has reached zero.
 * CountdownRunnable applies the same rule when the countdown ends.
 */
final class PhoneTextWatcher implements TextWatcher {
	private VerifyCodeFragment fragment;

	PhoneTextWatcher(VerifyCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (s.length() == 0) {
			if (fragment.countdown <= 0) {
				fragment.retrieveButton.setEnabled(true);
			}
		} else {
			// Disabled only when it is currently enabled, so typing more characters does not call
			// setEnabled again.
			if (fragment.retrieveButton.isEnabled()) {
				fragment.retrieveButton.setEnabled(false);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
