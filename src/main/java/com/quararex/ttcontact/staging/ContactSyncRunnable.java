/*
 * Performs a card exchange with the peer at the given position, then adds the peer to the device
 * contacts if the peer's card id has no contact record yet. The peer card is turned into a contact
 * entity and then a batch of content-provider operations. The batch is applied in one call to the
 * Contacts provider.
 */
package com.quararex.ttcontact.staging;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ops.ContactEntityMapper;
import com.quararex.ttcontact.data.ops.ContactOperations;

import java.util.ArrayList;

final class ContactSyncRunnable implements Runnable {
	private CardFlickFragment owner;
	private final int position;
	
	ContactSyncRunnable(CardFlickFragment owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public final void run() {
		// The exchange call comes before the contact check, so it runs even when the peer is
		// already a contact.
		owner.apiClient.exchange(owner.exchangeId, position);
		// Skipping existing card ids keeps a repeated exchange with the same peer from inserting a
		// duplicate contact.
		if (!owner.hasContactRecord(owner.peerCard.cardId)) {
			ContactEntity contactEntity = ContactEntityMapper.toEntity(owner.peerCard);
			AppLog.error(String.valueOf(contactEntity.structuredName.displayName) + owner.peerCard.displayName + owner.peerCard.mobilePhone);
			ArrayList<ContentProviderOperation> operationList = ContactOperations.buildOperations(owner.getActivity().getApplicationContext(), contactEntity);
			try {
				// `applyBatch` applies all the operations in one call to the Contacts authority. A
				// remote or operation failure is only printed and not rethrown.
				owner.getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
	}

}
