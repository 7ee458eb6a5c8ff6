/*
 * Links a button's enabled state to a checkable view, so each change enables the button when the
 * view is checked and disables it when unchecked.
 */
package com.quararex.ttcontact.settings;

import android.widget.Button;
import android.widget.CompoundButton;

/**
 * 设置按钮的可用或不可用
 */
final class EnableButtonListener implements CompoundButton.OnCheckedChangeListener {

    /** 设置Activity */
    private ContactSettingsActivity activity;

    /**
     * 构造函数
     * 
     * @param activity
     *            设置Activity
     * @param button
     *            按钮
     */
    EnableButtonListener(final ContactSettingsActivity activity,
            final Button button) {
        this.activity = activity;
        this.button = button;
    }

    /** 按钮 */
    private final Button button;

    /**
     * buttonView, the view that changed, is ignored. The target is always the button given to the
     * constructor.
     */
    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked) {
        button.setEnabled(isChecked);
    }

}
