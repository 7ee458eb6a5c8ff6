/*
 * Dialog button handler for phone verification. It cancels the dialog, then checks for a network
 * and a SIM card. With no network it only shows a toast. With no SIM it sends the user to the
 * manual activation screen at step 1. When both are present it shows the activity's dialog 3.
 */
package com.quararex.ttcontact.flick;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.activate.ActiveActivity;
import com.quararex.ttcontact.utils.NetworkUtils;

final class VerifyDialogClickListener implements
		DialogInterface.OnClickListener {

	private ContactFlickActivity activity;

	VerifyDialogClickListener(ContactFlickActivity a) {
		this.activity = a;
	}

	public final void onClick(DialogInterface dlg, int code) {
		dlg.cancel();
		ContactFlickActivity a = this.activity;
		boolean netAvailable = NetworkUtils.isNetworkAvailable(a
				.getApplicationContext());
		if (!netAvailable)
			Toast.makeText(a.getApplicationContext(),
					R.string.phone_verify_networkfailed, Toast.LENGTH_SHORT)
					.show();
		else {
			boolean simAvailable = NetworkUtils.hasSimCard(a
					.getApplicationContext());
			if (!simAvailable) {
				Toast.makeText(a.getApplicationContext(),
						R.string.regist_no_sim_needs_manual, Toast.LENGTH_SHORT)
						.show();
				// NEXT_STEP 1 is passed so the activation screen starts at its manual step rather
				// than its first step.
				Intent intent = new Intent(a, ActiveActivity.class);
				intent.putExtra("NEXT_STEP", 1);
				a.startActivity(intent);
			} else {
				a.showDialog(3);
			}
		}
	}
}
