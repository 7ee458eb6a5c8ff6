/*
 * Receives the async query results of ContactEntryActivity: token 0 brings the contact row and
 * token 1 the email rows. The first token-0 result builds the pager. Later ones refresh state and
 * restart the selection query only when column 2 differs from lastId. An empty token-0 result
 * finishes the activity.
 */
package com.quararex.ttcontact.contact;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

final class ContactEntryQueryHandler extends AsyncQueryHandler
{

    final ContactEntryActivity activity;
    /**
     * Stays true until the first non-empty token-0 result sets up the pager.
     */
    private boolean firstLoad;

    public ContactEntryQueryHandler(ContactEntryActivity contactentryactivity, ContentResolver contentresolver)
    {
        super(contentresolver);
        firstLoad = true;
        activity = contactentryactivity;
    }

    @Override
    protected final void onQueryComplete(int i, Object obj, Cursor cursor)
    {
        if (i == 0)
        {
            if (cursor.moveToFirst())
            {
                activity.displayName = cursor.getString(0);
                activity.lastContactTime = cursor.getLong(1);
                long l = cursor.getLong(2);
                int starred = cursor.getInt(3);
                // Phone buttons are enabled only when column 3 is exactly 1.
                ContactEntryActivity.setPhoneButtonsEnabled(activity, starred == 1);
                if (firstLoad)
                {
                    activity.lastId = l;
                    activity.pageChangeListener = new ContactPagerAdapter(activity, activity.getSupportFragmentManager());
                    activity.pager.setAdapter(activity.pageChangeListener);
                    activity.pager.setOnPageChangeListener(activity);
                    // Opens on page index 1 without a scroll animation.
                    activity.pager.setCurrentItem(1, false);
                    activity.showIndicator();
                    firstLoad = false;
                } else
                if (l != activity.lastId && activity.selection != null)
                {
                    activity.selection.startQuery();
                }
                activity.updateTitleVisibility();
                cursor.close();
                return;
            } else
            {
                cursor.close();
                activity.finish();
                return;
            }
        }
        if (i == 1)
        {
            try
            {
                // Any email row enables the button. The finally block closes the cursor even if
                // the call throws.
                ContactEntryActivity.setEmailButtonEnabled(activity, cursor.getCount() > 0);
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }
}
