/*
 * Background thread that turns a contacts cursor into a sorted index via
 * ContactListAdapter.buildSortedIndex, then posts the result to the reply handler.
 */
package com.quararex.ttcontact.staging;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

final class CursorChangeThread extends HandlerThread implements Handler.Callback {
    private ContactListAdapter owner;
    private Handler handler;
    private Handler replyHandler;

    public CursorChangeThread(ContactListAdapter listAdapter, Handler reply) {
        super("change_cursor");
        owner = listAdapter;
        replyHandler = reply;
    }

    public void loadCursor(Cursor cursor) {
        // The handler is created on first use on this thread's looper, so start() must have run
        // before the first loadCursor call.
        if (null == handler) handler = new Handler(getLooper(), this);
        handler.sendMessage(handler.obtainMessage(0, cursor));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on this thread; the result goes to the reply handler as message 0 with the index
        // state as obj.
        final ContactIndexState state = owner.buildSortedIndex((Cursor)msg.obj, owner.location);
        replyHandler.sendMessage(replyHandler.obtainMessage(0, state));
        return true;
    }
}
