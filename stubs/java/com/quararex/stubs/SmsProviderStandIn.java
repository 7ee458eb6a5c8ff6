package com.quararex.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stands in for the phone's SMS provider (authority {@code sms}), which the host has and Robolectric
 * has not: one in-memory SQLite table of messages (_id, address, date, read, type, body). Serves
 * content://sms (all messages), content://sms/inbox and content://sms/sent (type 1 and 2; an insert
 * there sets the type) and content://sms/n (one message); each change notifies content://sms.
 */
public class SmsProviderStandIn extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT,"
                + " date INTEGER DEFAULT (strftime('%s','now')*1000), read INTEGER DEFAULT 0,"
                + " type INTEGER DEFAULT 1, body TEXT)");
        return true;
    }

    /** The WHERE clause the URI adds: a folder's type or a message's id. */
    private static String where(Uri uri, String selection) {
        String segment = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        String own = "inbox".equals(segment) ? "type=1" : "sent".equals(segment) ? "type=2"
                : segment.matches("\\d+") ? "_id=" + segment : null;
        if (own == null) {
            return selection;
        }
        return selection == null ? own : "(" + own + ") AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("sms", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String segment = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if ("inbox".equals(segment) || "sent".equals(segment)) {
            row.put("type", "inbox".equals(segment) ? 1 : 2);
        }
        long id = db.insert("sms", null, row);
        ContactsProviderStandIn.notifyAfter(getContext(), Uri.parse("content://sms"));
        return ContentUris.withAppendedId(Uri.parse("content://sms"), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("sms", values, where(uri, selection), selectionArgs);
        ContactsProviderStandIn.notifyAfter(getContext(), Uri.parse("content://sms"));
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("sms", where(uri, selection), selectionArgs);
        ContactsProviderStandIn.notifyAfter(getContext(), Uri.parse("content://sms"));
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/sms";
    }
}
