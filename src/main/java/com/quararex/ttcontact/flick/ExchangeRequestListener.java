/*
 * Reacts to invitation events for the flick screen: it queues exchange requests and refreshes the
 * activity's invitation display, re-fetches an updated card and saves it on a new thread, and
 * posts a toast naming a contact.
 */
package com.quararex.ttcontact.flick;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ExchangeRequestData;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.response.CardLookupResponse;
import com.quararex.ttcontact.data.CardInfo;

final class ExchangeRequestListener implements InvitationListener {
	final ContactFlickActivity activity;

	ExchangeRequestListener(ContactFlickActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onExchangeRequest(ExchangeRequestData data) {
		activity.pendingExchanges.add(data);
		activity.refreshInvitations();
	}

	@Override
	public final void onCardUpdate(String cardId) {
		// The lookup is a blocking API call on whichever thread delivers the event, and only the
		// first returned card is used.
		CardLookupResponse resp = activity.api.getCardInfo(new String[] { cardId });
		if (!ResponseChecks.isFailure(resp)) {
			CardInfo card = (CardInfo) resp.cards.get(0);
			AppLog.error(String.valueOf(card.street) + card.latitude);
			(new SaveContactThread(this, card)).start();
		}
	}

	@Override
	public final void onContactRemoved(String displayName) {
		String format = String.format(activity.getString(R.string.somebody_accept_card), displayName);
		// Posted through the activity's handler, so the toast runs on that handler's thread.
		activity.handler.post(new ToastRunnable(this, format));
	}
}
