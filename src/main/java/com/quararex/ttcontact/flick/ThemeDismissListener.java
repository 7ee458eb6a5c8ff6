/*
 * Calls clearSaving on the CardThemeActivity whenever the dialog goes away, whether it is
 * dismissed in code or cancelled by the user.
 */
package com.quararex.ttcontact.flick;

import android.content.DialogInterface;

final class ThemeDismissListener implements DialogInterface.OnDismissListener {
    private CardThemeActivity activity;

    ThemeDismissListener(CardThemeActivity activity) {
        this.activity = activity;
    }

    public final void onDismiss(DialogInterface dialog) {
        activity.clearSaving();
    }
}
