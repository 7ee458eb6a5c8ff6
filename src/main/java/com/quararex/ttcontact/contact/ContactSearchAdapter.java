/*
 * Cursor adapter for contact search results. Filtering runs ContactSearchActivity.queryContacts
 * off the main thread, and the cursor it returns replaces the adapter's current one. Each row
 * shows the number from column 4 and a photo that the activity's searchHelper loads for the id in
 * column 5. The adapter starts with no cursor and with auto-requery off.
 */
package com.quararex.ttcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;

final class ContactSearchAdapter extends CursorAdapter {
    private ContactSearchActivity activity;

    public ContactSearchAdapter(ContactSearchActivity activity, Context context) {

        super(context, null, false);
        this.activity = activity;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // The name view is hidden on every bind, and only the value text and the photo change per
        // row.
        CompareItemHolder tag = (CompareItemHolder) view.getTag();
        tag.nameView.setVisibility(View.GONE);
        String number = cursor.getString(4);
        tag.valueView.setText(number);
        activity.searchHelper.loadPhoto(tag.photoView, cursor.getLong(5));
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Builds a CompareItemHolder once per row view and stores it as the tag, so bindView only
        // has to fill in values. The status icon and divider stay invisible and the label stays
        // gone.
        View view = LayoutInflater.from(context).
            inflate(R.layout.list_item_contact, parent, false);
        CompareItemHolder tag = new CompareItemHolder();
        tag.nameView = (TextView) view.findViewById(R.id.header_text);
        tag.iconView = (ImageView) view.findViewById(R.id.status);
        tag.iconView.setVisibility(View.INVISIBLE);
        tag.photoView = (ImageView) view.findViewById(R.id.portrait);
        tag.labelView = (TextView) view.findViewById(R.id.display_name);
        tag.labelView.setVisibility(View.GONE);
        tag.extraView = (TextView) view.findViewById(R.id.signature);
        tag.valueView = (TextView) view.findViewById(R.id.display_name_only);
        tag.valueView.setVisibility(View.VISIBLE);
        tag.divider = view.findViewById(R.id.info_extra);
        tag.divider.setVisibility(View.INVISIBLE);
        view.setTag(tag);
        return view;
    }

    @Override
    public final Cursor runQueryOnBackgroundThread(CharSequence filter) {
        AppLog.info(filter);
        Cursor cursor = ContactSearchActivity.queryContacts(activity, filter.toString());
        // Logging the row count makes the cursor run its query on this background thread.
        AppLog.info(cursor.getCount());
        return cursor;
    }
}
