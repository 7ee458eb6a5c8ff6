/*
 * Shows dialer search results from a cursor, limited to and ordered by the row indices that
 * setPositions supplies. getView maps a list position to a cursor row and binds the name, number
 * and photo from it. It highlights the matched characters using style ranges from DialerJniHelper,
 * which are looked up by the same cursor row. release shuts down the photo cache and closes the
 * cursor.
 */
package com.quararex.ttcontact.staging;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.contact.ContactPhotoCache;
import com.quararex.ttcontact.dialer.DialerJniHelper;

public final class DialerAdapter extends BaseAdapter {

    final DialerFragment owner;
    private LayoutInflater inflater = null;
    private Cursor cursor;
    /**
     * Cursor row indices in display order; while null, getCount reports an empty list.
     */
    private int[] positions;
    private DialerJniHelper pinyinHelper;
    private ContactPhotoCache avatarHelper;
    private int highlightColor;
    private int selectedIndex = -1;
    private View.OnClickListener clickListener = new ContactClickListener(this);

    public DialerAdapter(DialerFragment owner, Context context, Cursor cur) {
        this.owner = owner;
        cursor = cur;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pinyinHelper = DialerJniHelper.getInstance();
        avatarHelper = new ContactPhotoCache(context);
        highlightColor = context.getResources().getColor(R.color.dialer_high_light);
    }

    public final void release() {
        avatarHelper.shutdown();
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Closes the old cursor before replacing it but does not notify. Rows appear after
     * setPositions supplies matching indices.
     */
    public final void setCursor(Cursor cur) {
        if (cursor != null) {
            cursor.close();
        }
        cursor = cur;
    }

    public final void setPositions(int[] array) {
        positions = array;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return positions != null ? positions.length : 0;
    }

    @Override
    public final Object getItem(int index) {
        // Moves the shared cursor and returns it, so the result is valid only until the next move.
        int pos = positions[index];
        Cursor cur = cursor;
        cur.moveToPosition(pos);
        return cur;
    }

    @Override
    public final long getItemId(int index) {
        // Column 3 holds the id; getView also stores it on the photo view as the click listener's
        // tag.
        return ((Cursor) getItem(index)).getLong(3);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        ContactViewHolder2 viewHolder;
        // New rows get a holder and a click listener once; recycled rows reuse both.
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_dialer, viewGroup, false);
            viewHolder = new ContactViewHolder2();
            viewHolder.icon = (ImageView) view.findViewById(R.id.image_dial_portrait);
            viewHolder.name = (TextView) view
                    .findViewById(R.id.text_dial_displayname);
            viewHolder.number = (TextView) view
                    .findViewById(R.id.text_dial_pinyin);
            viewHolder.status = (TextView) view
                    .findViewById(R.id.text_dial_number);
            view.setTag(viewHolder);
            viewHolder.icon.setOnClickListener(clickListener);
        } else {
            view = convertView;
            viewHolder = (ContactViewHolder2) view.getTag();
        }

        int position2 = positions[position];
        Cursor cur = cursor;
        cur.moveToPosition(position2);
        String id = cur.getString(3);
        viewHolder.icon.setTag(id);
        long photoId = cur.getLong(2);
        avatarHelper.loadPhoto(viewHolder.icon, photoId);
        String name = cur.getString(0);
        String phone = cur.getString(1);

        // The helper is indexed by cursor row, not list position, so it must match the rows the
        // cursor holds.
        String pinyin = pinyinHelper.getPinyin(position2);
        int count = pinyinHelper.getStyleLen(position2);
        int[] styles = pinyinHelper.getStyle(position2);

        // In the name branch, styles holds (start, length) pairs and count is the number of ints.
        // Example: [0,2,4,1] with count 4 gives spans 0 to 2 and 4 to 5. Otherwise the match is in
        // the phone number, and styles[0] and styles[1] are the start and end offsets.
        if (count != 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(pinyin);
            for (int i = 0; i < count; i += 2) {
                int start = styles[i];
                int end = start + styles[i + 1];
                ssb.setSpan(new ForegroundColorSpan(highlightColor), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.number.setText(ssb);
            viewHolder.status.setText(phone);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(phone);
            ssb.setSpan(new ForegroundColorSpan(highlightColor),
                    styles[0], styles[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.status.setText(ssb);
            viewHolder.number.setText("");
        }
        viewHolder.name.setText(name);
        return view;
    }
}
