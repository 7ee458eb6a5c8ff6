/*
 * Receives the activation result and always starts an `ActivateTask` with the owning fragment and
 * the activation manager. On a non-zero result code it first dismisses the activation dialog and
 * discards the account id.
 */
package com.quararex.ttcontact.staging;

import com.quararex.ttcontact.activate.ActivationManager;

final class CardActivationCallback implements com.quararex.ttcontact.activate.ActivationCallback {
	private CardFlickFragment owner;
	private final ActivationManager callback;

	CardActivationCallback(CardFlickFragment owner, ActivationManager callback) {
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public final void onActivation(int resultCode, String accountJid) {
		// Any non-zero code counts as failure, so the task is passed a null account id rather than
		// the one supplied.
		if (resultCode != 0) {
			CardFlickFragment.dismissActivationDialog(owner);
			accountJid = null;
		}
		new ActivateTask(owner, callback).execute(accountJid);
	}

}
