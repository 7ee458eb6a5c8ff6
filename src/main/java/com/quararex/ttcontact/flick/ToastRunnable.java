/*
 * Posted for an ExchangeRequestListener; it shows the toast with the host's activity itself as
 * context, so it must run on a looper thread such as the UI thread.
 */
package com.quararex.ttcontact.flick;

import android.widget.Toast;

/**
 * Shows a long toast with the given message.
 */
final class ToastRunnable implements Runnable {

    private ExchangeRequestListener host;
    private final String message;

    ToastRunnable(ExchangeRequestListener host, String message) {
        this.host = host;
        this.message = message;
    }

    public final void run() {
        Toast.makeText(host.activity, message,
                Toast.LENGTH_LONG).show();
    }
}
