package com.quararex.ttcontact.contact;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the stored URL with an ACTION_VIEW intent when clicked, so any app that handles the URI
 * can display it.
 */
final class UrlClickListener implements View.OnClickListener {
	private ContactTextEntityActivity activity;
	private final String url;

	UrlClickListener(ContactTextEntityActivity activity, String s) {
		this.activity = activity;
		this.url = s;
	}

	@Override
	public final void onClick(View v) {
		// Any exception is printed and the click does nothing else. This includes
		// ActivityNotFoundException when no app handles the intent.
		try {
			String targetUrl = this.url;
			if (!targetUrl.startsWith("http://") && !targetUrl.startsWith("https://")) {
				targetUrl = "http://" + this.url;
			}
			Intent browserIntent = new Intent(
					"android.intent.action.VIEW");
			Uri uri = Uri.parse(targetUrl);
			browserIntent.setData(uri);
			activity.startActivity(browserIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
