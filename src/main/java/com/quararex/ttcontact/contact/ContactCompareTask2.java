/*
 * Fetches the remote card for a card id, loads the local contact and diffs the two off the UI
 * thread. Back on the UI thread, it updates the Data rows whose data7 equals the local entity's
 * profile.motto, then either shows the comparison or finishes ContactCompareActivity.
 * WeakAsyncTask passes the activity as the first argument of runInBackground, onPreTarget and
 * onPostTarget. The background step returns the ContactDiffer or null and records which null case
 * happened in invalidCard and userCancelled. onPostTarget checks these flags in that order before
 * treating null as a fetch failure.
 */
package com.quararex.ttcontact.contact;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.response.CardLookupResponse;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ops.ContactEntityLoader;
import com.quararex.ttcontact.data.ops.ContactEntityMapper;
import com.quararex.ttcontact.utils.ContactDiffer;
import com.quararex.ttcontact.utils.WeakAsyncTask;

final class ContactCompareTask2 extends WeakAsyncTask<String>
{

    /**
     * Set in the background when the response has no result for the card id, or that result is not
     * 0.
     */
    private boolean invalidCard;
    /**
     * Set when the first returned card has cardVersion -1.
     */
    private boolean userCancelled;

    public ContactCompareTask2(ContactCompareActivity contactcompareactivity)
    {
        super(contactcompareactivity);
        userCancelled = false;
        invalidCard = false;
    }

    @Override
    protected final Object runInBackground(Object obj, Object aobj[])
    {
        ContactCompareActivity contactcompareactivity = (ContactCompareActivity)obj;
        String as[] = (String[])aobj;
        // as[0] is the card id; the remote call runs here on the worker thread.
        CardLookupResponse cardlookupresponse = ContactCompareActivity.fetchRemoteProfile(contactcompareactivity, as[0]);
        String cardId = as[0];
        ContactDiffer contactdiffer;
        // A failed response, or one with no cards, returns null with neither flag set, which
        // onPostTarget reports as get_card_update_failed.
        if (!ResponseChecks.isFailure(cardlookupresponse) && cardlookupresponse.cards.size() != 0)
        {
            // entityOne is set before either flag or the differ can be produced, so every
            // onPostTarget path that reads entityOne.profile finds it.
            ContactEntity conentity = (new ContactEntityLoader(contactcompareactivity.getApplicationContext())).loadContact(contactcompareactivity.contactId);
            contactcompareactivity.entityOne = conentity;
            // A missing key counts as invalid, as does any result other than 0.
            boolean valid = cardlookupresponse.resultsByCardId.containsKey(cardId)
                    && ((Integer)cardlookupresponse.resultsByCardId.get(cardId)).intValue() == 0;
            if (!valid)
            {
                invalidCard = true;
                contactdiffer = null;
            } else
            {
                // Only the first card is compared.
                CardInfo cardinfo = (CardInfo)cardlookupresponse.cards.get(0);
                if (cardinfo.cardVersion == -1)
                {
                    userCancelled = true;
                    contactdiffer = null;
                } else
                {
                    ContactEntity cardentity = ContactEntityMapper.toEntity(cardinfo);
                    contactcompareactivity.entityTwo = cardentity;
                    contactcompareactivity.diff = new ContactDiffer(conentity, cardentity);
                    // compare must run before loadDisplayName and before onPostTarget reads the
                    // differ's state fields.
                    contactcompareactivity.diff.compare();
                    ContactCompareActivity.loadDisplayName(contactcompareactivity);
                    contactdiffer = contactcompareactivity.diff;
                }
            }
        } else
        {
            contactdiffer = null;
        }
        return contactdiffer;
    }

    /**
     * Shows dialog 0 before the background step. Only the changed-data path dismisses it; the
     * other paths finish the activity.
     */
    @Override
    protected final void onPreTarget(Object obj)
    {
        ((ContactCompareActivity)obj).showDialog(0);
    }

    @Override
    protected final void onPostTarget(Object obj, Object obj1)
    {
        ContactCompareActivity contactcompareactivity = (ContactCompareActivity)obj;
        ContactDiffer contactdiffer = (ContactDiffer)obj1;
        // Returns before any provider write when the task was cancelled or the activity is
        // closing.
        if (isCancelled() || contactcompareactivity.isFinishing())
        {
            return;
        }
        if (invalidCard)
        {
            Toast.makeText(contactcompareactivity, R.string.invalid_card, Toast.LENGTH_SHORT).show();
            ContentValues values = new ContentValues();
            // Invalid card: data9 becomes 0 on the matching rows, then the activity finishes.
            values.put("data9", Integer.valueOf(0));
            contactcompareactivity.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, "data7=?", new String[] {
                String.valueOf(contactcompareactivity.entityOne.profile.motto)
            });
            contactcompareactivity.finish();
            return;
        }
        if (userCancelled)
        {
            Toast.makeText(contactcompareactivity, R.string.user_update_canceled, Toast.LENGTH_SHORT).show();
            ContentValues values = new ContentValues();
            values.put("data9", Integer.valueOf(0));
            // Cancelled update: data9 becomes 0 and data8 and data11 become -1.
            values.put("data8", Integer.valueOf(-1));
            values.put("data11", Integer.valueOf(-1));
            contactcompareactivity.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, "data7=?", new String[] {
                String.valueOf(contactcompareactivity.entityOne.profile.motto)
            });
            contactcompareactivity.finish();
            return;
        }
        if (contactdiffer == null)
        {
            Toast.makeText(contactcompareactivity, R.string.get_card_update_failed, Toast.LENGTH_SHORT).show();
            contactcompareactivity.finish();
            return;
        }
        boolean flag1;
        // Any of the six section states other than 0 counts as a difference.
        if (contactdiffer.phoneState != 0 || contactdiffer.emailState != 0 || contactdiffer.organizationState != 0 || contactdiffer.addressState != 0 || contactdiffer.websiteState != 0 || contactdiffer.imState != 0)
        {
            flag1 = true;
        } else
        {
            flag1 = false;
        }
        if (flag1)
        {
            ContentValues values = new ContentValues();
            // data9 is set to 2 and the activity stays open to show the result.
            values.put("data9", Integer.valueOf(2));
            contactcompareactivity.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, "data7=?", new String[] {
                String.valueOf(contactcompareactivity.entityOne.profile.motto)
            });
            ContactCompareActivity.showCompareResult(contactcompareactivity, contactdiffer);
            contactcompareactivity.dismissDialog(0);
            return;
        }
        // No differences: the same user_update_canceled toast is shown, data9 is reset to 0 and
        // data8 takes the remote entityTwo.profile.age.
        Toast.makeText(contactcompareactivity, R.string.user_update_canceled, Toast.LENGTH_SHORT).show();
        ContentValues values = new ContentValues();
        values.put("data9", Integer.valueOf(0));
        values.put("data8", Integer.valueOf(contactcompareactivity.entityTwo.profile.age));
        contactcompareactivity.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, "data7=?", new String[] {
            String.valueOf(contactcompareactivity.entityOne.profile.motto)
        });
        contactcompareactivity.finish();
    }
}
