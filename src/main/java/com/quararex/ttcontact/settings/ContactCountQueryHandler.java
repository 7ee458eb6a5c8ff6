/*
 * Receives the result of an asynchronous contacts query, shows the row count in the activity's
 * local count view, and then closes the cursor.
 */
package com.quararex.ttcontact.settings;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * 通讯录联系人数量查询结果回调
 */
final class ContactCountQueryHandler extends AsyncQueryHandler {

    /** 导出导入Activity */
    private ContactsExportImportActivity activity;

    /**
     * 构造方法
     * 
     * @param activity
     *            导出导入Activity
     * @param resolver
     *            联系人数据ContentResolver
     */
    ContactCountQueryHandler(final ContactsExportImportActivity activity,
            final ContentResolver resolver) {
        super(resolver);
        this.activity = activity;
    }

    @Override
    protected final void onQueryComplete(final int token, final Object cookie,
            final Cursor cursor) {
        try {
            if (cursor != null) {
                // The text is the cursor's row count between a fixed prefix and suffix, so 120
                // rows give the prefix, "120", and the suffix. A null cursor leaves the text
                // unchanged.
                activity.localCountView.setText("\u672c\u673a" + cursor.getCount()
                        + "\u4eba");
            }
        } catch (Exception e) {
        } finally {
            // Closing happens in finally, so the cursor is released even when setText throws. Any
            // exception from the update is swallowed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
