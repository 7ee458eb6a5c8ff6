/*
 * Runs the quick-dial chooser's queryContacts again on every content change it is told about, on
 * the handler passed in.
 */
package com.quararex.ttcontact.dialer;

import android.database.ContentObserver;
import android.os.Handler;

final  class ContactsChangeObserver extends ContentObserver {

	private ChooseQuickDialContactActivity activity;
	
	ContactsChangeObserver(ChooseQuickDialContactActivity activity, Handler handler){
		super(handler);
		this.activity = activity;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		this.activity.queryContacts();
	}
}
