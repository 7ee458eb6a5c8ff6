/*
 * Answers one invitation: it looks up the inviting card and, when accepting, saves the card as a
 * contact unless one with that profile key already exists, then sends the response to the server.
 * The task yields true only if the lookup succeeded with exactly one card and the server accepted
 * the response; the fragment then removes the invitation, while the progress bar is hidden either
 * way.
 */
package com.quararex.ttcontact.settings.info;

import android.view.View;

import com.quararex.ttcontact.api.response.CardLookupResponse;
import com.quararex.ttcontact.api.response.Invitation;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.contact.ContactUtils;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.utils.WeakAsyncTask;

final class InvitationResponseTask extends WeakAsyncTask<Integer>{
	
	private Invitation invitation;

	public InvitationResponseTask(InvitationFragment target, Invitation invitation) {
		super(target);
		this.invitation = invitation;
	}

	@Override
	protected Object runInBackground(Object target, Object... params) {
		InvitationFragment fragment = (InvitationFragment) target;
		// 1 means accept and 0 means ignore, as passed by InvitationAdapter.
		Integer response = ((Integer[]) params)[0];
		boolean result = false;
		android.app.Activity activity = fragment.getActivity();
		TtContactApi api = new TtContactApi(activity.getApplicationContext());
		CardLookupResponse lookupResponse = api.getCardInfo(new String[] { invitation.cardId });
		if (ResponseChecks.isFailure(lookupResponse)) {
			return false;
		}
		// Zero or several cards count as failure, so the invitation stays listed.
		if (lookupResponse.cards.size() != 1) {
			return false;
		}
		CardInfo card = (CardInfo) lookupResponse.cards.get(0);
		if (response == 1 && !ContactUtils.containsProfileKey(activity.getContentResolver(), card.cardId)) {
			ContactUtils.updateContact(activity, card);
		}
		// A failed server reply returns false; otherwise reaching this point counts as success.
		if (ResponseChecks.isFailure(api.respondInvitation(invitation.invitationId, response))) {
			return false;
		}
		result = true;
		return result;
	}

	@Override
	protected void onPreTarget(Object target) {
		((InvitationFragment) target).progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostTarget(Object target, Object value) {
		InvitationFragment fragment = (InvitationFragment) target;
		boolean rst = (Boolean) value;
		fragment.progressBar.setVisibility(View.GONE);
		if (rst) {
			fragment.adapter.removeInvitation(invitation);
		}
	}
}
