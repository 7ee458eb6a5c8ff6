/*
 * Grid adapter for nine quick-dial slots, where position p shows slot p+1. Slot 1 always shows the
 * fixed "cannot set" text; each other slot reads the number stored under "quick_dial_N" in the
 * activity's preferences, looks up a display name for it through PhoneLookup, and shows either
 * "N.name" or "N.number" with a photo from ContactPhotoLoader. Unset slots show the "not set" text
 * and the shortcut icon. release stops the activity's worker thread and clears the photo loader,
 * and QuickDialSettingActivity.onDestroy calls it.
 */
package com.quararex.ttcontact.dialer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;

final class QuickDialAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    
    private Context context;
    
    private QuickDialSettingActivity activity;
    
    private ContactPhotoLoader portraitLoader;
    
    QuickDialAdapter(QuickDialSettingActivity activity, Context context) {
        super();
        this.activity = activity;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.portraitLoader = new ContactPhotoLoader(context);
        this.context = context;
    }
    
    /**
     * Each step is guarded, so calling release when the worker thread was never created is
     * harmless.
     */
    public void release() {
        if (activity.workerThread != null) {
            activity.workerThread.quit();
        }
        if (portraitLoader != null) {
            portraitLoader.clear();
        }
    }
    
    @Override
    public int getCount() {
        // The count is fixed at nine slots, whatever the preferences hold.
        return 9;
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @SuppressWarnings("cast")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Slot labels are 1-based: position 0 becomes "1" and position 8 becomes "9".
        final String index = String.valueOf(position + 1);
        QuickDialViewHolder holder = null;
        // Recycled cells reuse their QuickDialViewHolder from the tag, so the layout is inflated
        // and its views found only once per cell.
        if (null == convertView) {
            convertView = this.inflater.inflate(R.layout.quick_dial_item,
                    parent, false);
            holder = new QuickDialViewHolder(this);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.quick_dial_name);
            holder.thumbnailView = (ImageView) convertView
                    .findViewById(R.id.quick_dial_thumnail);
            convertView.setTag(holder);
        }
        else {
            holder = (QuickDialViewHolder) convertView.getTag();
        }
        // Slot 1 is never configurable and returns before any preference lookup.
        if (position == 0) {
            final String val = index + "."
                    + activity.cannotSetText;
            holder.thumbnailView.setImageDrawable(activity.shortcutIcon);
            holder.nameView.setText(val);
            return convertView;
        }
        String pref = activity.preferences.getString(
                "quick_dial_" + index, null);
        // A missing key and an empty stored string are both treated as an unset slot.
        if (pref == null || TextUtils.isEmpty(pref)) {
            final String val = index + "."
                    + activity.notSetText;
            holder.thumbnailView.setImageDrawable(activity.shortcutIcon);
            holder.nameView.setText(val);
            return convertView;
        }
        String[] projection = new String[] {
            PhoneLookup.DISPLAY_NAME
        };
        Uri contactRef = Uri.withAppendedPath(
                PhoneLookup.CONTENT_FILTER_URI, Uri.encode(pref));
        ContentResolver contentResolver = context.getContentResolver();
        // The name lookup runs synchronously each time a cell is bound.
        Cursor cur = contentResolver.query(contactRef, projection, null, null,
                null);
        String displayName = null;
        if (cur.moveToFirst()) {
            displayName = cur.getString(0);
        }
        cur.close();
        // Without a matching contact, the raw stored number is shown, for example "3.5551234".
        if (displayName != null) {
            holder.nameView.setText(index
                    + "." + displayName);
        }
        else {
            holder.nameView.setText(index
                    + "." + pref);
        }
        // The photo is keyed by the stored number, the same key ContactPhotoLoader caches under.
        portraitLoader.loadPhoto(holder.thumbnailView, pref);
        return convertView;
    }

}
