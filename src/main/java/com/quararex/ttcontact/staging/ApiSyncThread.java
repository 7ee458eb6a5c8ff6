/*
 * Background thread that builds a TtContactApi from the fragment's application context and calls
 * stopLocalExchange on it, off the starting thread.
 */
package com.quararex.ttcontact.staging;

import com.quararex.ttcontact.api.TtContactApi;

final class ApiSyncThread extends Thread {

	private CardFlickFragment fragment;
	
	ApiSyncThread(CardFlickFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		TtContactApi ttcontactapi = new TtContactApi(fragment.getActivity().getApplicationContext());
		ttcontactapi.stopLocalExchange();
	}
	   
}
