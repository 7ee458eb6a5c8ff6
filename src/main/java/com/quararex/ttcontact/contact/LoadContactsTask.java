/*
 * Groups the rows of a cursor by the string in column 0 into the activity's dataMap, one
 * ContactGroup per distinct value, then asks the activity to build its contact views. Each row
 * adds a ContactRef holding the id in column 11, the flag in column 12 and the row's position in
 * the cursor.
 */
package com.quararex.ttcontact.contact;

import android.database.Cursor;

import com.quararex.ttcontact.utils.WeakAsyncTask;

import java.util.HashMap;

final class LoadContactsTask extends WeakAsyncTask {

    public LoadContactsTask(ContactTextEntityActivity context) {
        super(context);
    }

    @Override
    protected final Object runInBackground(Object target, Object... params) {
        ContactTextEntityActivity activity = (ContactTextEntityActivity)target;
        Cursor c = (Cursor) params[0];
        // index counts every row in cursor order. For example, rows with numbers A, B, A give A
        // the refs 0 and 2 and give B the ref 1.
        int index = 0;
        if (c.moveToFirst()) {

            // The map is not cleared first, so groups already in it are reused and get more
            // members added.
            HashMap<String, ContactGroup> dataMap = activity.dataMap;
            do {

                String phoneNumber = c.getString(0);
                ContactGroup cg = null;
                if (dataMap.containsKey(phoneNumber)) {
                    cg = dataMap.get(phoneNumber);
                } else {
                    cg = new ContactGroup(phoneNumber);
                    dataMap.put(phoneNumber, cg);
                }
                long id = c.getLong(11);
                int isLocal = c.getInt(12);
                cg.members.add(new ContactRef(id, isLocal, index++));

            } while (c.moveToNext());
        }
        // An empty cursor adds nothing; the result is unused because onPostTarget only rebuilds
        // the views.
        return null;
    }

    @Override
    protected final void onPostTarget(Object target, Object result) {
        ContactTextEntityActivity activity = (ContactTextEntityActivity)target;
        ContactTextEntityActivity.buildContactViews(activity);
    }

}
