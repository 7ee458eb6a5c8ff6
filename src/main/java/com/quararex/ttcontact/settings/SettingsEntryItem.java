/*
 * Two-row list section linking to dialer settings (row 0) and contact settings (row 1): getView
 * builds each row with its title and icon, and a click launches the matching activity.
 */
package com.quararex.ttcontact.settings;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.flick.ListSection;

final class SettingsEntryItem extends ListSection{
	private ContactSettingsActivity activity;
	
	SettingsEntryItem(ContactSettingsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public View getView(ViewGroup parent, int position) {
		switch (position) {
            case 0:
                return ContactSettingsActivity.createItemView(activity.getLayoutInflater(),
                        parent, activity.getText(R.string.dialer_setting), activity
                        .getResources().getDrawable(R.drawable.ico_settings_keypad));
            case 1:
                return ContactSettingsActivity.createItemView(activity.getLayoutInflater(),
                        parent, activity.getText(R.string.contact_setting), activity
                        .getResources().getDrawable(R.drawable.ico_settings_contact));
            default:
                // Positions beyond 1 fall back to the base section's view.
                return super.getView(parent, position);
        }
	}

	@Override
	public void onItemClick(int position) {
		// Only positions 0 and 1 give the intent a target class before startActivity.
		Intent intent = new Intent();
		switch (position) {
		case 0:
			intent.setClass(activity, DialerSettingActivity.class);
			break;
		case 1:
			intent.setClass(activity, PhoneBookSettingActivity.class);
			break;
		}
		activity.startActivity(intent);
		
	}
	/**
	 * Returns true, unlike the info-center row.
	 */
	@Override
	public boolean hasBackground() {
		return true;
	}

}
