/*
 * Background thread that passes the status given at construction to the fragment's
 * apiClient.setStatus, off the calling thread.
 */
package com.quararex.ttcontact.staging;

final class DataLoadThread extends Thread {
	private CardFlickFragment fragment;
	private final int status;
	
	DataLoadThread(CardFlickFragment fragment, int status) {
		this.fragment = fragment;
		this.status = status;
	}
	
	@Override
	public final void run() {
		fragment.apiClient.setStatus(status);
	}
	
}
