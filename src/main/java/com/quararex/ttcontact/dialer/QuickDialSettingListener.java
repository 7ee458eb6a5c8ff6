/*
 * Starts QuickDialSettingActivity from the dialer whichever dialog button was pressed, since the
 * index is ignored.
 */
package com.quararex.ttcontact.dialer;

import android.content.DialogInterface;
import android.content.Intent;

final class QuickDialSettingListener implements DialogInterface.OnClickListener{
	private DialerActivity activity;
	QuickDialSettingListener(DialerActivity activity){
		this.activity = activity;
	}
	
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
        Intent intent = new Intent(activity, QuickDialSettingActivity.class);
        activity.startActivity(intent);
		
	}

}
