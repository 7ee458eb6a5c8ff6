/*
 * Runnable that shows the given text as a long toast, using the activity of the card-exchange
 * callback's screen at the moment it runs.
 */
package com.quararex.ttcontact.staging;

import android.widget.Toast;

final class ToastRunnable2 implements Runnable {
    private CardExchangeCallback owner;

    private final String text;

    ToastRunnable2(final CardExchangeCallback owner,
                   final String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.screen.getActivity(), this.text, Toast.LENGTH_LONG).show();
    }
}
