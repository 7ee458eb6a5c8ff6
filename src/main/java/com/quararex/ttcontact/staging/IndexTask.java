package com.quararex.ttcontact.staging;

import android.database.Cursor;

import com.quararex.ttcontact.utils.WeakAsyncTask;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

final class IndexTask extends WeakAsyncTask<Cursor> {
    private DialerFragment owner;

    public IndexTask(DialerFragment outer, DialerFragment diallerFragment) {
        super(diallerFragment);
        owner = outer;
    }

    /**
     * Groups cursor rows by the string in column 2: each distinct value maps to every row position
     * holding it, and items keeps only the first position of each value.
     */
    private static Void buildIndex(DialerFragment fragment, Cursor... cursors) {
        Cursor c = cursors[0];
        // Fresh collections on every run, so a rebuild never mixes with the previous index.
        fragment.pendingQueries = new ConcurrentHashMap<String, ArrayList<Integer>>();
        fragment.items = new ArrayList<Integer>();
        // An empty or null cursor leaves cursor unset, so onPostTarget does not touch the adapter.
        if (c != null && c.moveToFirst()) {
            fragment.cursor = c;
            int pos = 0;
            do {

                String addr = c.getString(2);
                if (fragment.pendingQueries.containsKey(addr)) {
                    // Later duplicates are recorded in the map only, not in items.
                    fragment.pendingQueries.get(addr).add(pos);
                } else {
                    ArrayList<Integer> positions = new ArrayList<Integer>();
                    positions.add(pos);
                    fragment.pendingQueries.put(addr, positions);
                    // items is guarded by resultLock because other code may read it while this
                    // runs in the background.
                    synchronized (fragment.resultLock) {
                        fragment.items.add(pos);
                    }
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
        if (fragment.cursor != null) {
            if (fragment.contactAdapter == null) {
                fragment.contactAdapter = new RecentCallsAdapter(this.owner, fragment, fragment.cursor);
                fragment.getListView().setAdapter(fragment.contactAdapter);
            } else {
                fragment.contactAdapter.swapCursor(fragment.cursor);
                fragment.contactAdapter.notifyDataSetChanged();
            }
        }
        // Cleared after every rebuild, whether or not the cursor changed.
        fragment.contactCache = null;
    }
}
