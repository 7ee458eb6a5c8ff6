package com.quararex.ttcontact.flick;

import android.os.AsyncTask;
import android.view.View;

import com.quararex.ttcontact.utils.ContactHtml;

import java.io.File;

/**
 * AsyncTask that loads the activity's cards on a worker thread and then, on the UI thread, hides
 * the loading indicator and shows either the empty state or the card view.
 */
final class PortraitUploadTask extends AsyncTask {

	private ContactFlickActivity activity;

	PortraitUploadTask(ContactFlickActivity a) {
		this.activity = a;
	}

	protected final Object doInBackground(Object[] args) {
		ContactFlickActivity a = this.activity;
		a.loadCards();
		return null;
	}

	protected final void onPostExecute(Object result) {
		ContactFlickActivity a = this.activity;
		a.hideLoading();
		// With no current card, only the empty state is shown and no HTML is built.
		boolean noCard = a.currentCard == null;
		if (noCard) {
			a.showEmptyState();
		} else {
			if (a.emptyView != null) {
				int i = a.emptyView.getVisibility();
				if (i == View.VISIBLE) {
					a.emptyView.setVisibility(View.GONE);
				}
			}
			a.showCardView();
			ContactHtml contactHtml = new ContactHtml(a.currentCard);
			// If the saved portrait file exists, its file URI is given to the card HTML as the
			// portrait.
			File file = new File(a.getFilesDir(), "card_portrait");
			boolean exists = file.exists();
			if (exists) {
				String uri = file.toURI().toString();
				contactHtml.setPortrait(uri);
			}
		}
	}
}
