/*
 * Saves a card received in an exchange to the phone's contacts on its own thread. It maps the
 * CardInfo to a ContactEntity and posts a toast naming the sender to the activity's handler. Only
 * when access$2500 reports the card id as not yet saved does it write the portrait file, apply the
 * built ContactsContract operations in one batch and call onContactSaved on the activity.
 */
package com.quararex.ttcontact.flick;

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

/**
 * Saves an exchanged contact in a background thread.
 */

final class SaveContactThread extends Thread {
    final ExchangeRequestListener taskHost;
    private final CardInfo contact;

    SaveContactThread(ExchangeRequestListener host, CardInfo contact) {
        super();
        this.taskHost = host;
        this.contact = contact;
    }

    @Override
    public final void run() {
        ContactEntity contactEntity = ContactEntityMapper.toEntity(contact);
        AppLog.error(contactEntity.structuredName.displayName);
        String str = this.taskHost.activity.getString(R.string.somebody_exchange_card);
        String message = String.format(str, contactEntity.structuredName.displayName);
        // A Toast needs a looper thread, so the message is posted through the handler instead of
        // being shown from this worker thread.
        taskHost.activity.handler.post(new ShowToastRunnable(this, message));
        // Check if this card has already been saved in the phone.
        boolean isSaved =
                ContactFlickActivity.access$2500(
                        this.taskHost.activity, contact.cardId);
        if (!isSaved) {
            // save the portrait
            String encodedPortrait = contact.portrait;

            String fileName =
                    CardFileNames.portraitFileName(contact.portraitId);
            FileStore.writeEncodedFile(
                    taskHost.activity.getApplicationContext(), encodedPortrait, fileName);
            // actually save the contact
            ArrayList<ContentProviderOperation> operations =
                    ContactOperations.buildOperations(
                            taskHost.activity.getApplicationContext(), contactEntity);
            try {
                // All inserts go into one applyBatch call; a RemoteException or
                // OperationApplicationException is only printed.
                taskHost.activity.getContentResolver().applyBatch(
                        ContactsContract.AUTHORITY, operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
            // Reached whether or not applyBatch threw, and it runs on this worker thread, not on
            // the handler's.
            taskHost.activity.onContactSaved();
        }
    }
}
