/*
 * Dialer preferences screen: three checkboxes write booleans to tt_settings, and tapping a row
 * toggles its checkbox, which fires onCheckedChanged to save the value; a fourth row opens the
 * quick dial settings.
 */
package com.quararex.ttcontact.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.dialer.QuickDialSettingActivity;

public class DialerSettingActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CheckBox soundCheckBox;
	private CheckBox vibrateCheckBox;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean TorF) {
		// Every change is committed at once, one key per checkbox.
		SharedPreferences settings = this.getSharedPreferences(
				"tt_settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		switch (buttonView.getId()) {
		case R.id.checkbox_dialer_sound:
			editor.putBoolean("dialer_sound", TorF);
			break;
		case R.id.checkbox_dialer_vibrate:
			editor.putBoolean("dialer_vibrate", TorF);
			break;
		case R.id.checkbox_show_no_number_contact:
			// Stored inverted: the checkbox means showing contacts without numbers, so checked
			// stores show_has_number as false.
			editor.putBoolean("show_has_number", !TorF);
			break;
		}
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		// Rows only flip their checkbox; saving happens in onCheckedChanged.
		switch (v.getId()) {
		case R.id.dialer_sound:
			CompoundButton soundCheckBox = (CompoundButton) findViewById(R.id.checkbox_dialer_sound);
			soundCheckBox.setChecked(!soundCheckBox.isChecked());
			break;
		case R.id.dialer_vibrate:
			CompoundButton vibrateCheckBox = (CompoundButton) findViewById(R.id.checkbox_dialer_vibrate);
			vibrateCheckBox.setChecked(!vibrateCheckBox.isChecked());
			break;
		case R.id.contact_filter:
			CompoundButton noNumberContactCheckBox = (CompoundButton) findViewById(R.id.checkbox_show_no_number_contact);
			noNumberContactCheckBox.setChecked(!noNumberContactCheckBox
					.isChecked());
			break;
		case R.id.dialer_quick_dial_setting:
			// 快速拨号设置，跳转到快速拨号设置界面
			startActivity(new Intent(this, QuickDialSettingActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialer_setting);

		soundCheckBox = (CheckBox) findViewById(R.id.checkbox_dialer_sound);
		vibrateCheckBox = (CheckBox) findViewById(R.id.checkbox_dialer_vibrate);

		// Listeners are attached before the saved state is applied, so a setChecked that changes
		// the state writes the value back at once, for example the default true on first launch.
		soundCheckBox.setOnCheckedChangeListener(this);
		vibrateCheckBox.setOnCheckedChangeListener(this);
		CheckBox noNumberContactCheckBox = (CheckBox) findViewById(R.id.checkbox_show_no_number_contact);
		noNumberContactCheckBox.setOnCheckedChangeListener(this);

		SharedPreferences settings = this.getSharedPreferences(
				"tt_settings", MODE_PRIVATE);
		boolean needSound = settings.getBoolean("dialer_sound", true);
		boolean needVibrate = settings.getBoolean("dialer_vibrate", true);

		soundCheckBox.setChecked(needSound);
		vibrateCheckBox.setChecked(needVibrate);
		// Restored only when the key exists; otherwise the box stays unchecked, which matches
		// show_has_number defaulting to true.
		if (settings.contains("show_has_number")) {
			noNumberContactCheckBox.setChecked(!settings.getBoolean("show_has_number", true));
		}
	}
}
