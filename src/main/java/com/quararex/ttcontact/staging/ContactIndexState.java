/*
 * Plain holder for the cursor, the item lists and the parallel index arrays that a
 * ContactListAdapter fills in. It keeps a reference to the adapter that created it.
 */
package com.quararex.ttcontact.staging;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Holds the index data built for the contact list.
 */
final class ContactIndexState {
    Cursor cursor;
    ArrayList items;
    int[] positions;
    int[] counts;
    int[] offsets;
    Character[] letters;
    int[] groupStarts;
    int[] groupSizes;
    Character[] groupLetters;
    ArrayList groups;
    int[] groupIndexes;
    private ContactListAdapter owner;

    ContactIndexState(ContactListAdapter adapter) {
        owner = adapter;
        return;
    }
}
