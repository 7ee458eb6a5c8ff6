/*
 * Groups the rows of a cursor by the string in column 2 in the background, then installs the
 * result and the cursor on the dialer fragment's list. buildIndex fills three fields: a map from
 * each value to all its row positions, the first row of each value in cursor order, and the cursor
 * itself. onPostTarget then publishes all three to the fragment and creates or refreshes its
 * adapter.
 */
package com.quararex.ttcontact.staging;

import android.database.Cursor;

import com.quararex.ttcontact.utils.WeakAsyncTask;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

final class IndexTask extends WeakAsyncTask<Cursor> {
    private DialerFragment owner;
    /** Built in the background and handed to the fragment in onPostTarget, with the cursor they index. */
    private ConcurrentHashMap<String, ArrayList<Integer>> groups;
    /**
     * Row of each value's first occurrence, in cursor order; published as fragment.items under
     * resultLock.
     */
    private ArrayList<Integer> firstRows;
    private Cursor indexed;

    /**
     * The second fragment goes to the base class; the first is kept only to build a new
     * RecentCallsAdapter.
     */
    public IndexTask(DialerFragment outer, DialerFragment diallerFragment) {
        super(diallerFragment);
        owner = outer;
    }

    private Void buildIndex(DialerFragment fragment, Cursor... cursors) {
        Cursor c = cursors[0];
        groups = new ConcurrentHashMap<String, ArrayList<Integer>>();
        firstRows = new ArrayList<Integer>();
        // An empty cursor is kept too, so the adapter never holds rows the query no longer has.
        indexed = c;
        if (c != null && c.moveToFirst()) {
            int pos = 0;
            do {

                // Example: values A, B, A in rows 0, 1 and 2 give groups {A:[0,2], B:[1]} and
                // firstRows [0,1].
                String addr = c.getString(2);
                if (groups.containsKey(addr)) {
                    groups.get(addr).add(pos);
                } else {
                    ArrayList<Integer> positions = new ArrayList<Integer>();
                    positions.add(pos);
                    groups.put(addr, positions);
                    firstRows.add(pos);
                }
                pos++;
            } while (c.moveToNext());
        }
        return null;
    }

    @Override
    protected final Object runInBackground(Object sender, Object... args) {
        return buildIndex((DialerFragment) sender, (Cursor[]) args);
    }

    @Override
    protected final void onPreTarget(Object sender) {

    }

    @Override
    protected final void onPostTarget(Object sender, Object result) {
        DialerFragment fragment = (DialerFragment) sender;
        // The index and its cursor reach the adapter together, on the UI thread that reads them.
        fragment.pendingQueries = groups;
        synchronized (fragment.resultLock) {
            fragment.items = firstRows;
        }
        // A null cursor leaves the fragment's previous cursor in place.
        if (indexed != null) {
            fragment.cursor = indexed;
        }
        if (fragment.cursor != null) {
            // The adapter is created and set on the list only once; later runs swap the new cursor
            // into it and notify the list.
            if (fragment.contactAdapter == null) {
                fragment.contactAdapter = new RecentCallsAdapter(this.owner, fragment, fragment.cursor);
                fragment.getListView().setAdapter(fragment.contactAdapter);
            } else {
                fragment.contactAdapter.swapCursor(fragment.cursor);
                fragment.contactAdapter.notifyDataSetChanged();
            }
        }
        fragment.contactCache = null;
    }
}
