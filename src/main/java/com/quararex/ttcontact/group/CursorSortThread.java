package com.quararex.ttcontact.group;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quararex.ttcontact.utils.JniHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Groups the member cursor (column 0 the display name) by the pinyin initial of the name off the
 * UI thread, and sends the SectionIndex to the reply handler: sectionLetters sorted, sectionCounts
 * the list position where each section starts, sectionStarts the cursor row of each list position.
 */
final class CursorSortThread extends HandlerThread implements Handler.Callback {
    private GroupMemberAdapter owner;
    private Handler handler;
    private Handler replyHandler;

    CursorSortThread(GroupMemberAdapter owner, Handler reply) {
        super("sort_cursor");
        this.owner = owner;
        replyHandler = reply;
    }

    public void requestSort(Cursor cursor) {
        if (handler == null) handler = new Handler(getLooper(), this);
        handler.sendMessage(handler.obtainMessage(0, cursor));
    }

    @Override
    public boolean handleMessage(Message msg) {
        Cursor cursor = (Cursor) msg.obj;
        JniHelper jniHelper = JniHelper.getInstance();
        ArrayList<Character> letters = new ArrayList<Character>();
        HashMap<Character, ArrayList<Integer>> rows = new HashMap<Character, ArrayList<Integer>>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            char c = jniHelper.get1stPin(name == null || name.length() == 0 ? ' ' : name.charAt(0));
            ArrayList<Integer> list = rows.get(c);
            if (list == null) {
                list = new ArrayList<Integer>();
                rows.put(c, list);
                letters.add(c);
            }
            list.add(cursor.getPosition());
        }
        Collections.sort(letters);
        SectionIndex index = new SectionIndex();
        index.sectionLetters = letters.toArray(new Character[letters.size()]);
        index.sectionCounts = new int[letters.size()];
        index.sectionStarts = new int[cursor.getCount()];
        int position = 0;
        for (int i = 0; i < index.sectionLetters.length; i++) {
            index.sectionCounts[i] = position;
            for (Integer row : rows.get(index.sectionLetters[i])) {
                index.sectionStarts[position++] = row;
            }
        }
        replyHandler.sendMessage(replyHandler.obtainMessage(0, index));
        return true;
    }
}
