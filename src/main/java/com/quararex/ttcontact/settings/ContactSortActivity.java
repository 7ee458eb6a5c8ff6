/*
 * Contact sort screen: onCreate logs its start and sets the sort layout, and onCheckedChanged, as
 * a RadioGroup listener, matches the checked id against the first, second and third sort buttons
 * in that order, so only the branch of the first match runs.
 */
package com.quararex.ttcontact.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;

public class ContactSortActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
	// 联系人排序
	private RadioButton firstSortButton;
	private RadioButton secondSortButton;
	private RadioButton thirdSortButton;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == firstSortButton.getId()) {

		} else if (checkedId == secondSortButton.getId()) {

		} else if (checkedId == thirdSortButton.getId()) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.debug("contactsort start");
		setContentView(R.layout.activity_setting_contactsort);
	}
}
