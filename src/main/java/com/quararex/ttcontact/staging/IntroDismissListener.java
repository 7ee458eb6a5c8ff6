package com.quararex.ttcontact.staging;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Click listener used to dismiss help screens and write to shared preferences.
 */
final class IntroDismissListener implements View.OnClickListener {
    private final SharedPreferences preferences;
    private TTContactActivity activity;

    IntroDismissListener(TTContactActivity activity2, SharedPreferences prefs) {
        activity = activity2;
        preferences = prefs;
    }

    @Override
    public final void onClick(View View) {
        View.setVisibility(View.GONE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("intro0", true);
        editor.commit();
    }
}
