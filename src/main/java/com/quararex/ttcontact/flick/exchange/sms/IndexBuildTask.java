/*
 * Builds the alphabetical section index for the contacts cursor. The background step walks every
 * row, maps the first character of the display name through JniHelper.get1stPin to a section key,
 * and records the row's position under that key. Each new key is collected once, and the keys are
 * sorted at the end. onPostTarget passes the cursor, the sorted keys and the key-to-rows map to
 * the adapter's updateIndex.
 */
package com.quararex.ttcontact.flick.exchange.sms;

import android.database.CharArrayBuffer;
import android.database.Cursor;

import com.quararex.ttcontact.utils.JniHelper;
import com.quararex.ttcontact.utils.WeakAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

final class IndexBuildTask extends WeakAsyncTask<Cursor> {

    public IndexBuildTask(SmsExchangeFragment fragment) {
        super(fragment);

    }

    @Override
    protected final Object runInBackground(Object target, Object... params) {
        Cursor cursor = ((Cursor[]) params)[0];
        // Kept so onPostTarget can hand the same cursor to the adapter.
        this.cursor = cursor;
        JniHelper helper = JniHelper.getInstance();
        ArrayList<Character> allCharacters = new ArrayList<Character>();
        HashMap<Character, ArrayList<Integer>> sectionIndexs = positionsByInitial;
        CharArrayBuffer buffer = new CharArrayBuffer(128);

        // idx counts rows from 0, so it equals each row's cursor position, which getView later
        // passes to moveToPosition. This relies on the cursor starting before its first row.
        int idx = 0;
        while (cursor.moveToNext()) {
            cursor.copyStringToBuffer(2, buffer);

            // Only the first character of the name decides the section.
            char firstChar = buffer.data[0];
            char first1PinOf1stChar = helper
                    .get1stPin(firstChar);

            ArrayList<Integer> positions;
            if (!sectionIndexs.containsKey(first1PinOf1stChar)) {
                positions = new ArrayList<Integer>();
                sectionIndexs.put(first1PinOf1stChar,
                        positions);
                allCharacters.add(first1PinOf1stChar);
            } else {
                positions = sectionIndexs.get(first1PinOf1stChar);
            }
            // Positions are appended in cursor order, so each list is ascending. For example,
            // names Ann, Bob, Amy give A to [0, 2] and B to [1].
            positions.add(idx);
            idx++;
        }

        // The binary searches in ContactListAdapter rely on this Character ordering.
        Collections.sort(allCharacters);
        sections = new Character[allCharacters.size()];
        sections = allCharacters.toArray(sections);
        return null;

    }

    @Override
    protected final void onPostTarget(Object target, Object result) {
        SmsExchangeFragment fragment = (SmsExchangeFragment) target;
        super.onPostTarget(fragment, (Void) result);
        fragment.adapter.updateIndex(cursor, sections,
                positionsByInitial);
    }

    private Cursor cursor;
    private HashMap<Character, ArrayList<Integer>> positionsByInitial = new HashMap<Character, ArrayList<Integer>>();
    private Character[] sections;
}
