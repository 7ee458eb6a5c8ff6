/*
 * Delivers async query results to a ContactTextEntityActivity held through a WeakReference, so a
 * pending query does not keep a closed activity alive. Token 0 fills the contact header fields;
 * token 1 hands the data cursor to LoadContactsTask.
 */
package com.quararex.ttcontact.contact;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;

final class ContactTextQueryHandler extends AsyncQueryHandler
{

    private WeakReference activityRef;

    public ContactTextQueryHandler(Context context)
    {
        super(context.getContentResolver());
        // The context must be a ContactTextEntityActivity or the cast throws ClassCastException.
        activityRef = new WeakReference((ContactTextEntityActivity)context);
    }

    @Override
    protected final void onQueryComplete(int i, Object obj, Cursor cursor)
    {
        ContactTextEntityActivity activity = (ContactTextEntityActivity)activityRef.get();
        // Results for a collected or finishing activity are closed and dropped.
        if (activity == null || activity.isFinishing() || cursor == null)
        {
            if (cursor != null)
            {
                cursor.close();
            }
            return;
        }
        switch (i)
        {
        case 0:
            if (cursor.getCount() == 0)
            {
                activity.finish();
                break;
            }
            ContactTextEntityActivity.updateContactCursor(activity, cursor);
            if (cursor.moveToFirst())
            {
                activity.displayName = cursor.getString(0);
                activity.photoId = cursor.getLong(1);
                activity.ringtoneUri = cursor.getString(2);
            }
            break;

        case 1:
            // The cursor stays open here; the activity and LoadContactsTask take it over.
            activity.dataCursor = cursor;
            (new LoadContactsTask(activity)).execute(new Cursor[] {
                cursor
            });
            break;

        default:
            break;
        }
    }
}
