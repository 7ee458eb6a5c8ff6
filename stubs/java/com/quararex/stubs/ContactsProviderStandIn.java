package com.quararex.stubs;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the phone's contacts provider (authority {@code com.android.contacts}) and call-log
 * provider (authority {@code call_log}), which the host has and Robolectric has not. One in-memory
 * SQLite database with the phone's tables (raw_contacts, data, groups, calls); the contact rows
 * are a view over the raw contacts, one contact per raw contact, with the columns the app reads.
 * Serves only the URIs the app uses; no accounts, sync or aggregation.
 */
public class ContactsProviderStandIn extends ContentProvider {

    private static final String NAME = "vnd.android.cursor.item/name";
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String EMAIL = "vnd.android.cursor.item/email_v2";
    private static final String ORGANIZATION = "vnd.android.cursor.item/organization";
    private static final String PHOTO = "vnd.android.cursor.item/photo";

    /** The number with its separators removed, as SQL over the column {@code col}. */
    private static String digits(String col) {
        return "replace(replace(replace(replace(replace(" + col + ",' ',''),'-',''),'(',''),')',''),'+','')";
    }

    /** The phone's loose number match: equal digits, or one ends with the other (7 digits at least). */
    private static String numberMatches(String col) {
        String n = digits(col);
        return "(" + n + "=?1 OR (min(length(" + n + "),length(?1))>=7 AND (substr(" + n + ",-length(?1))=?1 OR substr(?1,-length(" + n + "))=" + n + ")))";
    }

    /** The first non-empty data1 of one kind of data row of raw contact r, as a display-name source. */
    private static String nameSource(String mimetype) {
        return "(SELECT d.data1 FROM data d WHERE d.raw_contact_id=r._id AND d.mimetype='" + mimetype
                + "' AND d.data1<>'' ORDER BY d._id LIMIT 1)";
    }

    /** A name row without a display name gets one from its parts: family name first for CJK names. */
    private static String nameTrigger(String event) {
        return "CREATE TRIGGER name_" + event + " AFTER " + event + " ON data WHEN NEW.mimetype='" + NAME
                + "' AND ifnull(NEW.data1,'')='' BEGIN UPDATE data SET data1=nullif(CASE WHEN"
                + " unicode(coalesce(NEW.data3,NEW.data2,''))>=11904 THEN ifnull(NEW.data3,'')||ifnull(NEW.data2,'')"
                + " ELSE trim(ifnull(NEW.data2,'')||' '||ifnull(NEW.data3,'')) END,'') WHERE _id=NEW._id; END";
    }

    private static final String[] SCHEMA = {
        "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT,"
            + " account_type TEXT, version INTEGER NOT NULL DEFAULT 1, deleted INTEGER NOT NULL DEFAULT 0,"
            + " starred INTEGER NOT NULL DEFAULT 0, times_contacted INTEGER NOT NULL DEFAULT 0,"
            + " last_time_contacted INTEGER, custom_ringtone TEXT)",
        "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
            + " is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0,"
            + " data_version INTEGER NOT NULL DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT,"
            + " data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT,"
            + " data14 TEXT, data15 BLOB, data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)",
        "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT,"
            + " account_type TEXT, group_visible INTEGER NOT NULL DEFAULT 0,"
            + " deleted INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER,"
            + " type INTEGER, new INTEGER, name TEXT)",
        // a raw contact makes its own contact; its version goes up with each change to it or its data
        "CREATE TRIGGER raw_insert AFTER INSERT ON raw_contacts WHEN NEW.contact_id IS NULL"
            + " BEGIN UPDATE raw_contacts SET contact_id=NEW._id WHERE _id=NEW._id; END",
        "CREATE TRIGGER raw_update AFTER UPDATE ON raw_contacts WHEN NEW.version=OLD.version"
            + " BEGIN UPDATE raw_contacts SET version=OLD.version+1 WHERE _id=NEW._id; END",
        "CREATE TRIGGER raw_delete AFTER DELETE ON raw_contacts BEGIN DELETE FROM data WHERE raw_contact_id=OLD._id; END",
        "CREATE TRIGGER data_insert AFTER INSERT ON data"
            + " BEGIN UPDATE raw_contacts SET version=version+1 WHERE _id=NEW.raw_contact_id; END",
        "CREATE TRIGGER data_update AFTER UPDATE ON data BEGIN UPDATE data SET data_version=OLD.data_version+1"
            + " WHERE _id=NEW._id AND NEW.data_version=OLD.data_version;"
            + " UPDATE raw_contacts SET version=version+1 WHERE _id IN (OLD.raw_contact_id, NEW.raw_contact_id); END",
        "CREATE TRIGGER data_delete AFTER DELETE ON data"
            + " BEGIN UPDATE raw_contacts SET version=version+1 WHERE _id=OLD.raw_contact_id; END",
        nameTrigger("INSERT"), nameTrigger("UPDATE"),
        // display name sources in the phone's order: name, organization, phone, email
        "CREATE VIEW view_raw_contacts AS SELECT r.*, coalesce("
            + nameSource(NAME) + "," + nameSource(ORGANIZATION) + "," + nameSource(PHONE) + "," + nameSource(EMAIL)
            + ") AS display_name FROM raw_contacts r WHERE r.deleted=0",
        "CREATE VIEW view_contacts AS SELECT r.contact_id AS _id, min(r._id) AS name_raw_contact_id, r.display_name,"
            + " CAST((SELECT d._id FROM data d JOIN raw_contacts x ON x._id=d.raw_contact_id WHERE x.contact_id=r.contact_id"
            + " AND d.mimetype='" + PHOTO + "' AND d.data15 IS NOT NULL ORDER BY d.is_super_primary DESC, d._id LIMIT 1)"
            + " AS INTEGER) AS photo_id,"
            + " CAST(EXISTS (SELECT 1 FROM data d JOIN raw_contacts x ON x._id=d.raw_contact_id WHERE x.contact_id=r.contact_id"
            + " AND d.mimetype='" + PHONE + "' AND d.data1<>'') AS INTEGER) AS has_phone_number,"
            // no account settings here: every contact is visible, as local contacts are on the phone
            + " CAST(1 AS INTEGER) AS in_visible_group, CAST('0r'||min(r._id) AS TEXT) AS lookup, r.starred,"
            + " r.times_contacted, r.last_time_contacted, r.custom_ringtone, NULL AS contact_presence FROM view_raw_contacts r GROUP BY r.contact_id",
        "CREATE VIEW view_data AS SELECT d.*, r.contact_id, r.account_name, r.account_type, c.display_name, c.photo_id,"
            + " c.has_phone_number, c.in_visible_group, c.lookup, c.starred, c.times_contacted, c.last_time_contacted,"
            + " c.custom_ringtone FROM data d JOIN raw_contacts r ON r._id=d.raw_contact_id"
            + " JOIN view_contacts c ON c._id=r.contact_id",
    };

    private static final int CONTACTS = 1, CONTACT = 2, CONTACT_DATA = 3, CONTACT_PHOTO = 4, CONTACT_FILTER = 5,
            RAW_CONTACTS = 6, RAW_CONTACT = 7, DATA = 8, DATA_ROW = 9, PHONES = 10, EMAILS = 11, GROUPS = 12,
            GROUP = 13, PHONE_LOOKUP = 14, CALLS = 15, CALL = 16, CALL_FILTER = 17;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String c = ContactsContract.AUTHORITY;
        MATCHER.addURI(c, "contacts", CONTACTS);
        MATCHER.addURI(c, "contacts/#", CONTACT);
        MATCHER.addURI(c, "contacts/#/data", CONTACT_DATA);
        MATCHER.addURI(c, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(c, "contacts/filter", CONTACTS);
        MATCHER.addURI(c, "contacts/filter/*", CONTACT_FILTER);
        MATCHER.addURI(c, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(c, "raw_contacts/#", RAW_CONTACT);
        MATCHER.addURI(c, "data", DATA);
        MATCHER.addURI(c, "data/#", DATA_ROW);
        MATCHER.addURI(c, "data/phones", PHONES);
        MATCHER.addURI(c, "data/emails", EMAILS);
        MATCHER.addURI(c, "groups", GROUPS);
        MATCHER.addURI(c, "groups/#", GROUP);
        MATCHER.addURI(c, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/filter/*", CALL_FILTER);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /**
     * What a URI names: {view read by queries, table written, written key column, view key column,
     * condition on the view}; the condition's arguments go into args.
     */
    private static String[] target(Uri uri, List<String> args) {
        List<String> path = uri.getPathSegments();
        String[] contacts = { "view_contacts", "raw_contacts", "contact_id", "_id", null };
        String[] raw = { "view_raw_contacts", "raw_contacts", "_id", "_id", null };
        String[] data = { "view_data", "data", "_id", "_id", null };
        String[] groups = { "groups", "groups", "_id", "_id", null };
        String[] calls = { "calls", "calls", "_id", "_id", null };
        switch (MATCHER.match(uri)) {
            case CONTACTS: return contacts;
            case CONTACT: return on(contacts, "_id=?", args, path.get(1));
            case CONTACT_FILTER:
                // the name holds the text, or (for text with digits) a number holds its digits
                return on(contacts, "_id IN (SELECT contact_id FROM view_data WHERE display_name LIKE '%'||?2||'%' OR (mimetype='"
                        + PHONE + "' AND ?2 GLOB '*[0-9]*' AND " + digits("data1") + " LIKE '%'||?1||'%'))",
                        args, path.get(2).replaceAll("[^0-9]", ""), path.get(2));
            case RAW_CONTACTS: return raw;
            case RAW_CONTACT: return on(raw, "_id=?", args, path.get(1));
            case DATA: return data;
            case DATA_ROW: return on(data, "_id=?", args, path.get(1));
            case CONTACT_DATA: return on(data, "contact_id=?", args, path.get(1));
            case CONTACT_PHOTO: return on(data, "_id=(SELECT photo_id FROM view_contacts WHERE _id=?)", args, path.get(1));
            case PHONES: return on(data, "mimetype='" + PHONE + "'", args);
            case EMAILS: return on(data, "mimetype='" + EMAIL + "'", args);
            case GROUPS: return groups;
            case GROUP: return on(groups, "_id=?", args, path.get(1));
            case PHONE_LOOKUP:
                args.add(path.get(1).replaceAll("[^0-9]", ""));
                return new String[] { "(SELECT contact_id AS _id, display_name, photo_id, has_phone_number, in_visible_group,"
                        + " lookup, starred, times_contacted, last_time_contacted, custom_ringtone, data1 AS number,"
                        + " data2 AS type, data3 AS label FROM view_data WHERE mimetype='" + PHONE + "' AND "
                        + numberMatches("data1") + ")", null, null, null, null };
            case CALLS: return calls;
            case CALL: return on(calls, "_id=?", args, path.get(1));
            case CALL_FILTER: return on(calls, numberMatches("number"), args, path.get(2).replaceAll("[^0-9]", ""));
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] on(String[] t, String condition, List<String> args, String... values) {
        t[4] = condition;
        args.addAll(Arrays.asList(values));
        return t;
    }

    /** The URI's condition and the caller's selection, with the caller's arguments after the URI's. */
    private static String where(String[] t, String selection, String[] selectionArgs, List<String> args) {
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        if (t[4] == null) {
            return selection;
        }
        return selection == null || selection.isEmpty() ? t[4] : t[4] + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<String>();
        String[] t = target(uri, args);
        String where = where(t, selection, selectionArgs, args);
        String sql = "SELECT " + (projection == null ? "*" : String.join(",", projection)) + " FROM " + t[0]
                + (where == null ? "" : " WHERE " + where) + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), Uri.parse("content://" + uri.getAuthority()));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] t = target(uri, new ArrayList<String>());
        if (t[0].equals("view_contacts") || t[4] != null) {
            throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        long id = db.insertOrThrow(t[1], null, values);
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<String>();
        String[] t = target(uri, args);
        int count = db.update(t[1], values, inView(t, where(t, selection, selectionArgs, args)),
                args.toArray(new String[0]));
        changed(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<String>();
        String[] t = target(uri, args);
        int count = db.delete(t[1], inView(t, where(t, selection, selectionArgs, args)), args.toArray(new String[0]));
        changed(uri);
        return count;
    }

    /** Writes go to the table rows whose view rows match, so selections may name the view's columns. */
    private static String inView(String[] t, String where) {
        return t[2] + " IN (SELECT " + t[3] + " FROM " + t[0] + (where == null ? "" : " WHERE " + where) + ")";
    }

    /** The batch is one transaction, and observers hear of it once, after it. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
            if (!operations.isEmpty()) {
                changed(operations.get(0).getUri());
            }
        }
    }

    /** Tells the observers of the app's watched URIs, and so the cursors of that authority. */
    private void changed(Uri uri) {
        if (!db.inTransaction()) {
            notifyAfter(getContext(), CallLog.AUTHORITY.equals(uri.getAuthority())
                    ? CallLog.Calls.CONTENT_URI : ContactsContract.Contacts.CONTENT_URI);
        }
    }

    /**
     * As the phone's content service does: observers hear of a change on the main thread after the write
     * has returned to its caller, never inside it (Robolectric's resolver would tell them at once, on the
     * writer's thread).
     */
    static void notifyAfter(Context context, Uri uri) {
        new Handler(Looper.getMainLooper()).post(() -> context.getContentResolver().notifyChange(uri, null));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
