/*
 * Receives the contacts cursor from the query that SmsExchangeFragment starts and hands it to an
 * IndexBuildTask. That task builds the section index and then installs the cursor in the adapter.
 * The token and cookie are ignored.
 */
package com.quararex.ttcontact.flick.exchange.sms;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

final class ContactQueryHandler extends AsyncQueryHandler {
    private SmsExchangeFragment fragment;

    public ContactQueryHandler(SmsExchangeFragment smsExchangeFragment,
            ContentResolver cr) {
        super(cr);
        fragment = smsExchangeFragment;
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie,
            Cursor cursor) {
        // 在得到游标后即进行排序, 在后台线程进行
        new IndexBuildTask(fragment).execute(new Cursor[] { cursor });
    }
}
