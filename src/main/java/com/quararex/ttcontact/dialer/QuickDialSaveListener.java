/*
 * Saves the typed number for the current quick-dial slot under "quick_dial_<slot>" and refreshes
 * the list. Empty input is ignored, so the slot keeps its previous value instead of being cleared.
 */
package com.quararex.ttcontact.dialer;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

final class QuickDialSaveListener implements android.content.DialogInterface.OnClickListener {

	private QuickDialSettingActivity activity;
	private final EditText input;
	
	QuickDialSaveListener(QuickDialSettingActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String result = input.getText().toString();
		if(result != null && !TextUtils.isEmpty(result)){
			activity.preferencesEditor
					.putString("quick_dial_" + activity.currentNumber, result);
			activity.preferencesEditor.commit();
			activity.adapter.notifyDataSetChanged();
		}
	}
}
