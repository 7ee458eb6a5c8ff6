/*
 * Dialog button handler for putting off registration. It moves the splash activity on to the
 * guide, then shows a long toast saying registration can be done later.
 */
package com.quararex.ttcontact;

import android.content.DialogInterface;
import android.widget.Toast;

final class LaterRegistListener implements DialogInterface.OnClickListener {

    private RegistSplashActivity activity;

    LaterRegistListener(RegistSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.goToGuide();
        Toast.makeText(activity.getApplicationContext(), R.string.you_can_regist_later, Toast.LENGTH_LONG).show();
    }
}
