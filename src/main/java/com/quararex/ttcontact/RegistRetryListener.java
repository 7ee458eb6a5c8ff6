/*
 * Dialog button handler that retries registration by calling the splash activity's onRegist with a
 * null argument.
 */
package com.quararex.ttcontact;

import android.content.DialogInterface;

final class RegistRetryListener implements DialogInterface.OnClickListener {
    private RegistSplashActivity activity;

    RegistRetryListener(RegistSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.onRegist(null);
    }
}
