/*
 * One-row list section for the phone number: the title is the registered-number string when a
 * number is stored and titles[2] otherwise, with the number as subtitle and icon 2. A click starts
 * phone verification only while the activity reports the number missing.
 */
package com.quararex.ttcontact.settings;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.flick.ListSection;

final class PhoneNumberItem extends ListSection{
	private ContactSettingsActivity activity;
	
	PhoneNumberItem(ContactSettingsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public View getView(ViewGroup parent, int position) {
		String mobileNumber = ContactSettingsActivity.getMobileNumber(activity);
		String title = TextUtils.isEmpty(mobileNumber) ? activity.titles[2]:activity.getString(R.string.phone_number_registed);
		return ContactSettingsActivity.createItemViewWithSubtitle(
				activity.getLayoutInflater(), parent, title,
				mobileNumber, activity.icons.getDrawable(2));
	}
	
	@Override
	public void onItemClick(int position) {
		switch (position) {
		case 0:
			if (activity.mobileNumberMissing) {
				activity.verifyPhone();
			}
			break;
		}
		
	}
}
