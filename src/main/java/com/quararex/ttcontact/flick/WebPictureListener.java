/*
 * WebView picture listener that asks the activity to refresh its page every time the WebView
 * reports a new picture, so each redraw triggers a refresh.
 */
package com.quararex.ttcontact.flick;

import android.graphics.Picture;
import android.webkit.WebView;

final class WebPictureListener implements WebView.PictureListener {

	private ContactFlickActivity activity;

	WebPictureListener(ContactFlickActivity a) {
		this.activity = a;
	}

	/**
	 * @see android.webkit.WebView$PictureListener#onNewPicture(WebView,
	 *      Picture)
	 */
	public final void onNewPicture(WebView view, Picture picture) {
		ContactFlickActivity a = this.activity;
		a.refreshPage();
	}
}
