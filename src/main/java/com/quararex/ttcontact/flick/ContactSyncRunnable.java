/*
 * Runnable that refreshes one item in the activity's card adapter from the contact list, then
 * writes the current contact into the device contacts unless the activity reports it as already
 * synced. The contact is mapped to an entity, turned into a list of ContentProviderOperations and
 * applied as one batch against the ContactsContract authority.
 */
package com.quararex.ttcontact.flick;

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

	private final int position;
	private ContactFlickActivity activity;

	ContactSyncRunnable(ContactFlickActivity a, int position) {
		this.activity = a;
		this.position = position;
	}

	public final void run() {
		ContactFlickActivity a = this.activity;
		// The adapter is updated first, so the list reflects the contact even when the sync below
		// is skipped.
		a.cardAdapter.updateItem(a.contactList, this.position);
		if (!a.isSynced(a.currentContact.contactId)) {
			ContactEntity ce = ContactEntityMapper.toEntity(a.currentContact);
			AppLog.error(String.valueOf(ce.profile.hometown) + a.currentContact.street + a.currentContact.latitude);
			ArrayList<ContentProviderOperation> operations = ContactOperations.buildOperations(a.getApplicationContext(), ce);
			try {
				// Applying all operations in one batch sends the whole contact write to the
				// provider in one call; remote and operation failures are only printed.
				a.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
			} catch (RemoteException re) {
				re.printStackTrace();
			} catch (OperationApplicationException oae) {
				oae.printStackTrace();
			}
		}
	}
}
