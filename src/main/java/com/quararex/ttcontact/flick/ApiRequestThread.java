/*
 * Thread that builds an API client from the application context and stops the local exchange, so
 * that call runs off the UI thread once the thread is started.
 */
package com.quararex.ttcontact.flick;

import com.quararex.ttcontact.api.TtContactApi;

final class ApiRequestThread extends Thread {

	private ContactFlickActivity activity;

	ApiRequestThread(ContactFlickActivity a) {
		this.activity = a;
	}

	public final void run() {
		ContactFlickActivity a = this.activity;
		TtContactApi api = new TtContactApi(a.getApplicationContext());
		api.stopLocalExchange();
	}

}
