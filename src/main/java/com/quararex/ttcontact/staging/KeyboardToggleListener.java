/*
 * Toggles the soft keyboard from a radio button whose tag holds a Boolean open state, unless the
 * click follows a tab switch.
 */
package com.quararex.ttcontact.staging;

import android.view.View;
import android.widget.RadioButton;

import com.quararex.ttcontact.AppLog;

final class KeyboardToggleListener implements View.OnClickListener {
    private TTContactActivity activity;
    private final RadioButton button;

    KeyboardToggleListener(TTContactActivity activity, RadioButton btn) {
        this.activity = activity;
        button = btn;
    }

    @Override
    public void onClick(View v) {
        // The first click after a tab switch only clears the flag, so that click does not toggle
        // the keyboard.
        if (activity.tabSwitchedAway) {
            activity.tabSwitchedAway = false;
        } else {
            // The tag must be a Boolean: true means open, so the click closes it.
            boolean open = (Boolean) button.getTag();
            AppLog.info(open);
            if (open) {
                activity.dismissKeyboard(v);
            } else {
                activity.showKeyboard(v);
            }
        }
    }
}
