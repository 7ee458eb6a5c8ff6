/*
 * Shows InvitationFragment as the activity's whole content.
 */
package com.quararex.ttcontact.settings.info;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class InformationCenterActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Adds the fragment only on first creation; after a restore the fragment manager brings
		// back the existing one, so adding here would stack a second copy.
		if (icicle == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(android.R.id.content, new InvitationFragment());
			transaction.commit();
		}
	}
}
