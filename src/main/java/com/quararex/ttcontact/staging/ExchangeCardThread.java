/*
 * Handles an exchanged card on its own thread. It converts the card to a contact entity and posts
 * a toast naming the sender through the screen's handler. If no contact record exists yet for the
 * card id, it also writes the portrait file, inserts the contact with one batch of provider
 * operations and then collapses the activity UI.
 */
package com.quararex.ttcontact.staging;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ops.ContactEntityMapper;
import com.quararex.ttcontact.data.ops.ContactOperations;
import com.quararex.ttcontact.utils.CardFileNames;
import com.quararex.ttcontact.utils.FileStore;

import java.util.ArrayList;

final class ExchangeCardThread extends Thread {
	/**
	 * Gives access to the screen whose handler, activity, strings and contact lookup this thread
	 * uses.
	 */
	final CardExchangeCallback outer;

    ExchangeCardThread(CardExchangeCallback aThis, CardInfo card) {
        super();
        this.outer = aThis;
        this.card = card;
    }

	private final CardInfo card;

	@Override
	public final void run() {
		// 生成ContactEntity
		ContactEntity entity = ContactEntityMapper.toEntity(card);
		AppLog.error(entity.structuredName.displayName);
		String notificationContent = String.format(outer.screen.getString(R.string.somebody_exchange_card), entity.structuredName.displayName);
		// The toast is posted to the handler rather than shown directly, because run executes on
		// this worker thread.
		outer.screen.handler.post(new ToastRunnable(this, notificationContent));

		// The record check keeps a repeated exchange from adding the same contact twice; the toast
		// is shown either way.
		if (!outer.screen.hasContactRecord(card.cardId)) {
			String portrait = card.portrait;
			FileStore.writeEncodedFile(outer.screen.getActivity(), portrait,
					CardFileNames.portraitFileName(card.portraitId));

			ArrayList<ContentProviderOperation> operations = ContactOperations.buildOperations(outer.screen.getActivity(),
					entity);
			// Batch failures are only printed, and collapseActivityUi still runs afterwards.
			try {
				outer.screen.getActivity().getContentResolver()
						.applyBatch(ContactsContract.AUTHORITY, operations);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			} catch (OperationApplicationException e1) {
				e1.printStackTrace();
			}
			outer.screen.collapseActivityUi();
		}
	}
}
