package com.quararex.ttcontact.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.dialer.QuickDialSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dialer settings: the keypad sound, vibration and contact filter rows write tt_settings at once; quick dial opens its setup. */
@RunWith(RobolectricTestRunner.class)
public class DialerSettingActivityTest {

    @Test
    public void rowsToggleThePrefsAndOpenQuickDialSetup() {
        DialerSettingActivity activity = Robolectric.buildActivity(DialerSettingActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("tt_settings", 0);
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox_dialer_sound)).isChecked());

        activity.findViewById(R.id.dialer_sound).performClick();
        assertFalse(prefs.getBoolean("dialer_sound", true));
        assertTrue(prefs.getBoolean("dialer_vibrate", false));
        activity.findViewById(R.id.dialer_vibrate).performClick();
        assertFalse(prefs.getBoolean("dialer_vibrate", true));
        activity.findViewById(R.id.dialer_sound).performClick();
        assertTrue(prefs.getBoolean("dialer_sound", false));

        activity.findViewById(R.id.contact_filter).performClick();
        assertFalse(prefs.getBoolean("show_has_number", true));
        DialerSettingActivity reopened = Robolectric.buildActivity(DialerSettingActivity.class).setup().get();
        assertTrue(((CheckBox) reopened.findViewById(R.id.checkbox_show_no_number_contact)).isChecked());

        activity.findViewById(R.id.dialer_quick_dial_setting).performClick();
        assertEquals(QuickDialSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
