/*
 * Receives the results of asynchronous content queries made for DialerFragment and pushes them
 * into that fragment. A result with token 0 is the contacts cursor. It is wrapped in a
 * ContentQueryMap keyed by column data1, observed for changes, and then either used to build the
 * search adapter or swapped into the existing one. A result with token 1 is observed and handed to
 * a new IndexTask. Null cursors and other tokens are ignored.
 */
package com.quararex.ttcontact.staging;

import android.content.AsyncQueryHandler;
import android.content.ContentQueryMap;
import android.database.Cursor;
import android.net.Uri;

/**
 * Handles the results of the dialer's asynchronous contact queries.
 */
final class ContactQueryHandler extends AsyncQueryHandler {
    final DialerFragment dialerFragment;
    private DialerFragment fragment;

    /**
     * The first fragment supplies the content resolver and receives every result. The second is
     * only passed on to IndexTask.
     */
    public ContactQueryHandler(DialerFragment dialery, DialerFragment fragmenty) {
        super(dialery.context.getContentResolver());
        dialerFragment = dialery;
        fragment = fragmenty;
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (cursor != null) {
            switch (token) {
                case 0:
                    // With keepUpdated false, the map is a snapshot of the cursor's rows keyed by
                    // each row's data1 value. If two rows share a data1 value, the later row
                    // replaces the earlier one.
                    dialerFragment.contactQueryMap = new ContentQueryMap(cursor, "data1", false,
                            null);
                    cursor.registerContentObserver(new ContactsObserver(this));
                    dialerFragment.onContactsLoaded(cursor);
                    // Only the first load creates the adapter and prefills the dial field from
                    // contentUri. Later loads just replace the cursor, so the prefill happens once
                    // per adapter.
                    if (dialerFragment.searchAdapter == null) {
                        dialerFragment.searchAdapter = new DialerAdapter(dialerFragment,
                                dialerFragment.context, cursor);
                        Uri uri = dialerFragment.contentUri;
                        if (uri != null) {
                            // Every "tel:" is removed; for example, tel:5550100 becomes 5550100.
                            // The result is appended to both the buffer and the visible view so
                            // the two stay in step.
                            String dataStr = uri.toString().replaceAll("tel:",
                                    "");
                            dialerFragment.dialBuffer.append(dataStr);
                            dialerFragment.dialNumberView.append(dataStr);
                        }
                    } else {
                        dialerFragment.searchAdapter.setCursor(cursor);
                    }
                    break;
                case 1:
                    cursor.registerContentObserver(new RecentFilterObserver(this));
                    // Each call log cursor is indexed; the tasks run one after another, so the
                    // last query's rows are the ones shown.
                    dialerFragment.contactCache = new IndexTask(dialerFragment, fragment);
                    dialerFragment.contactCache.execute(new Cursor[] {cursor});
                    break;
                default:
                    break;
            }
        }
    }
}
