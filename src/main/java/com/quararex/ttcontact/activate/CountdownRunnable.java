package com.quararex.ttcontact.activate;

import com.quararex.ttcontact.R;

/**
 * One tick of the retry countdown. It decrements the fragment's counter, shows the seconds left on
 * the retry button, and reposts itself on the fragment's handler every second until the counter
 * reaches zero.
 */
final class CountdownRunnable implements Runnable {

	private VerifyCodeFragment fragment;

	CountdownRunnable(VerifyCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.countdown--;
		if (fragment.countdown > 0) {
			fragment.retrieveButton.setText(String.format(fragment.getString(R.string.sec_to_retry), fragment.countdown));
			fragment.handler.postDelayed(this, 1000);
		} else {
			// At zero the button is re-enabled only if the phone input is empty, the same rule
			// PhoneTextWatcher applies.
			fragment.retrieveButton.setText(R.string.sms_retry);
			if (fragment.phoneInput.length() == 0) {
				fragment.retrieveButton.setEnabled(true);
			}
		}
	}
}
