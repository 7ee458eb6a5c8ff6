package com.quararex.ttcontact.staging;

import android.widget.Button;
import android.widget.CompoundButton;

/**
 * Sets the state of a button according to the argument, either enabling or disabling it.
 */
final class ButtonEnabler implements CompoundButton.OnCheckedChangeListener {

    /**
     * Each check change sets this button's enabled state to match the checked state.
     */
    private final Button button;

    ButtonEnabler(SettingsFragment owner, Button b) {
        this.owner = owner;
        button = b;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        button.setEnabled(isChecked);
    }

    private SettingsFragment owner;
}
