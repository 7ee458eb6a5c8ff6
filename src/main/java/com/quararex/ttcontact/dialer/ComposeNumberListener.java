/*
 * Dials activity.pendingText with whatever prefix the user typed into the dialog's edit field.
 */
package com.quararex.ttcontact.dialer;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.contact.ContactUtils;

final class ComposeNumberListener implements DialogInterface.OnClickListener{
	private final View dialogView;
	private DialerActivity activity;
	ComposeNumberListener(DialerActivity activity,View view){
		this.activity = activity;
		dialogView = view;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button index is ignored, so any button of this dialog dials. An empty prefix dials
		// pendingText unchanged.
		String prfx = ((EditText)dialogView.findViewById(R.id.edit)).getText().toString();
		ContactUtils.dialNumber(activity,
				new StringBuilder(String.valueOf(prfx)).append((Object) activity.pendingText).toString());
	}

}
