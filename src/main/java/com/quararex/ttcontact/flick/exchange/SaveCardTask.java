/*
 * Saves the card held by an IncomingCardFragment into the device contacts on a background thread
 * while a progress dialog is shown. The pre-step shows SaveProgressDialog. runInBackground turns
 * the fragment's card or contact into a batch of ContentProviderOperations and applies it. The
 * post-step dismisses the dialog, shows a success or failure toast and finishes the activity. The
 * dialog is carried from the pre-step to the post-step in a field, so each task instance serves
 * one run.
 */
package com.quararex.ttcontact.flick.exchange;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.contact.ContactUtils;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ops.ContactEntityMapper;
import com.quararex.ttcontact.data.ops.ContactOperations;
import com.quararex.ttcontact.utils.WeakAsyncTask;
import com.quararex.util.StatsTracker;

import java.util.ArrayList;

final class SaveCardTask extends WeakAsyncTask {
    private StatsTracker statsTracker;

    private SaveProgressDialog progressDialog;

    public SaveCardTask(IncomingCardFragment fragment) {
        super(fragment);
    }



    /**
     * Returns false only when applying the batch throws. Every other path returns true, including
     * an unknown cardType and a card that is skipped.
     */
    private Boolean saveCardToContacts(IncomingCardFragment fragment) {
        ContentResolver resolver = fragment.getActivity().getContentResolver();
        if (fragment.cardType == 0) {
            CardInfo cardInfo = fragment.cardInfo;
            // No write happens when ContactUtils.containsProfileKey reports this card id, and that
            // case still counts as success.
            if (!ContactUtils.containsProfileKey(resolver, cardInfo.cardId)) {
                ContactEntity contact = ContactEntityMapper.toEntity(cardInfo);
                ArrayList<ContentProviderOperation> operations =
                        ContactOperations.buildOperations(fragment.getActivity().getApplicationContext(), contact);
                try {
                    // Every operation goes into one batch. A failure is printed and reported.
                    resolver.applyBatch(ContactsContract.AUTHORITY,
                            operations);
                    // The tracker is created on the first successful CardInfo save and reused
                    // afterwards, and the receive event is logged only for CardInfo saves.
                    if (statsTracker == null) {
                        statsTracker = new StatsTracker(fragment.getActivity());
                    }
                    statsTracker.logEvent("user_receive_card", "");
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else if (fragment.cardType == 1) {
            // Contacts are written without the card-id check and without a stats event.
            ContactEntity contact = fragment.contactEntity;
            ArrayList<ContentProviderOperation> operations =
                    ContactOperations.buildOperations(fragment.getActivity(), contact);
            try {
                resolver.applyBatch(ContactsContract.AUTHORITY,
                        operations);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            } catch (OperationApplicationException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    @Override
    protected final Object runInBackground(Object target, Object... params) {
        IncomingCardFragment fragment = (IncomingCardFragment) target;
        return saveCardToContacts(fragment);
    }

    @Override
    protected final void onPreTarget(Object target) {
        IncomingCardFragment fragment = (IncomingCardFragment) target;
        progressDialog = new SaveProgressDialog();
        progressDialog.show(fragment.getFragmentManager(), null);
    }

    @Override
    protected final void onPostTarget(Object target, Object result) {
        IncomingCardFragment fragment = (IncomingCardFragment) target;

        // dismiss is only called while the dialog is visible.
        if (progressDialog.isVisible()){
            progressDialog.dismiss();
        }
        // result is the Boolean from saveCardToContacts, and any value other than TRUE shows the
        // failure text.
        Toast.makeText(fragment.getActivity(), Boolean.TRUE.equals(result) ? R.string.save_success : R.string.save_failed,
                Toast.LENGTH_SHORT).show();
        // The activity is finished whether the save succeeded or not.
        fragment.getActivity().finish();
    }
}
