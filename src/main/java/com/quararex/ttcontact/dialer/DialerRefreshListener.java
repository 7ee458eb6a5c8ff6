/*
 * Refreshable hook whose refresh does nothing but hide the dialer activity's keyboard.
 */
package com.quararex.ttcontact.dialer;

import com.quararex.ttcontact.Refreshable;

final class DialerRefreshListener  implements Refreshable {
	private DialerActivity activity;
	DialerRefreshListener(DialerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void refresh() {
		this.activity.hideKeyboard();
	}

}
