/*
 * Click handler that hides the clicked view. It then records under the preference key "intro2"
 * that the intro was dismissed.
 */
package com.quararex.ttcontact;

import android.content.SharedPreferences;
import android.view.View;

final class IntroDismissListener implements View.OnClickListener {
    private TTContactMainActivity activity;
    private final SharedPreferences preferences;

    IntroDismissListener(TTContactMainActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("intro2", true);
        // commit writes synchronously, so the flag is stored before onClick returns.
        editor.commit();
    }
}
