package com.quararex.ttcontact.staging;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Hides the clicked intro view and records in {@link SharedPreferences} that
 * the intro has been shown.
 */
final class IntroDismissListener2 implements View.OnClickListener {
    private TTContactActivity activity;
    private final SharedPreferences mPreferences;

    IntroDismissListener2(TTContactActivity activity, SharedPreferences prefs) {
        this.activity = activity;
        mPreferences = prefs;
    }

    @Override
    public final void onClick(View v) {
        v.setVisibility(View.GONE);
        // The flag is written only after the view is hidden, so the intro disappears even if the
        // write fails.
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("intro2", true);
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded.
        editor.commit();
    }
}
