/*
 * Screen that only inflates the password change layout, with no logic beyond setting the content
 * view.
 */
package com.quararex.ttcontact.settings;

import android.app.Activity;
import android.os.Bundle;

import com.quararex.ttcontact.R;

public class PasswordChangeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_change_password);
    }
}
