/*
 * Saves a compared contact in the background. Before the work starts, progress dialog 1 is shown.
 * ContactOperations then builds provider operations from entityTwo, the activity's diff and its
 * contact id, and they are applied as one batch. Afterwards the dialog is dismissed. On success
 * the activity returns RESULT_OK, finishes and shows a toast. The activity arrives as the context
 * argument of each callback.
 */
package com.quararex.ttcontact.contact;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ops.ContactOperations;
import com.quararex.ttcontact.utils.WeakAsyncTask;

import java.util.ArrayList;

final class ContactCompareTask extends WeakAsyncTask {

    public ContactCompareTask(ContactCompareActivity activity) {
        super(activity);
    }

    private static Object saveContact(ContactCompareActivity context) {
        ContactEntity entity = context.entityTwo;
        // The entity's name field is overwritten with the raw contact id as text, so
        // buildOperations receives that id as the name.
        entity.name = String.valueOf(context.rawContactId);
        AppLog.info(entity.name);
        ArrayList<ContentProviderOperation> operations = ContactOperations.buildOperations(
                entity, context.diff, String.valueOf(context.contactId));
        try {
            // All operations go in one batch; on RemoteException or OperationApplicationException
            // the error is printed and returned so the task reports the failure.
            context.getContentResolver()
            .applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException e) {
            e.printStackTrace();
            return e;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return e;
        }
        // Null is returned only after a successful save.
        return null;
    }

    @Override
    protected final Object runInBackground(Object context, Object... params) {
        return saveContact((ContactCompareActivity) context);

    }

    @Override
    protected final void onPreTarget(Object context) {
        ((ContactCompareActivity) context).showDialog(1);
    }

    @Override
    protected final void onPostTarget(Object context, Object result) {
        ContactCompareActivity activity = ((ContactCompareActivity) context);
        activity.dismissDialog(1);
        // A non-null result is the exception returned by saveContact; the dialog is already
        // dismissed and the activity stays open without a message.
        if (result != null) {
            return;
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        Toast.makeText(activity, R.string.update_success, Toast.LENGTH_SHORT).show();
    }
}
