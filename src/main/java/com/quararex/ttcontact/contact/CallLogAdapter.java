/*
 * Binds call-log cursor rows to list items for CallHistoryFragment. From each row it reads an id
 * (column 0), a call type (1), a duration in seconds (3) and a timestamp in milliseconds (4);
 * getNumberAt reads column 2. The shown name and number do not come from the cursor. The row id is
 * looked up in fragment.selectedIds to get an index into the static
 * CallHistoryFragment.cachedNames and cachedNumbers arrays, so those must be filled before
 * binding. newView builds and tags a ContactViewHolder, which bindView reuses for recycled rows.
 */
package com.quararex.ttcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.utils.JniHelper;
import com.quararex.ttcontact.utils.PhoneTypeLabels;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class CallLogAdapter extends android.support.v4.widget.CursorAdapter
{

    private SimpleDateFormat dateFormat;
    private CallHistoryFragment fragment;
    private JniHelper phoneHelper;
    private CharSequence secondLabel;
    private CharSequence minutesLabel;

    public CallLogAdapter(CallHistoryFragment callhistoryfragment, Context context)
    {
        // Starts with no cursor and flags 0. The adapter shows no rows until a cursor is swapped
        // in, and it does not requery or observe changes by itself.
        super(context, null, 0);
        fragment = callhistoryfragment;
        minutesLabel = callhistoryfragment.getText(R.string.minutes);
        secondLabel = callhistoryfragment.getText(R.string.second);
        phoneHelper = JniHelper.getInstance();
        // One formatter per adapter renders month/day hour:minute in the default locale.
        dateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup viewgroup)
    {
        ContactViewHolder contactviewholder = new ContactViewHolder();
        // The view is inflated against the parent to get layout params but is not attached; the
        // list attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_call_log, viewgroup, false);
        contactviewholder.displayNameView = (TextView)view.findViewById(R.id.text_phone_number);
        contactviewholder.phoneView = (TextView)view.findViewById(R.id.text_time);
        contactviewholder.labelView = (TextView)view.findViewById(R.id.text_city);
        contactviewholder.secondaryView = (TextView)view.findViewById(R.id.text_duration);
        contactviewholder.photoView = (ImageView)view.findViewById(R.id.image_call_type);
        // Keeping the holder as the tag lets bindView skip findViewById on recycled rows.
        view.setTag(contactviewholder);
        return view;
    }

    /**
     * Moves the adapter's mCursor to row i and reads column 2. A cursor must be set and i must be
     * within 0 to getCount() - 1.
     */
    public final String getNumberAt(int i)
    {
        mCursor.moveToPosition(i);
        return mCursor.getString(2);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor)
    {
        ContactViewHolder contactviewholder = (ContactViewHolder)view.getTag();
        long id = cursor.getLong(0);
        // Unboxing throws NullPointerException if selectedIds has no entry for this id, so every
        // bound id must be mapped.
        int index = ((Integer)fragment.selectedIds.get(id)).intValue();
        String cachedName = CallHistoryFragment.cachedNames[index];
        String cachedNumber = CallHistoryFragment.cachedNumbers[index];
        contactviewholder.displayNameView.setText(String.format("%s (%s)", new Object[] {
            cachedName, cachedNumber
        }));
        int callType = cursor.getInt(1);
        // The icon drawable's level is set to the raw call type so a level-aware drawable can pick
        // its image.
        contactviewholder.photoView.getDrawable().setLevel(callType);
        String time = dateFormat.format(new Date(cursor.getLong(4)));
        contactviewholder.phoneView.setText(time);
        int pivot = phoneHelper.getNormalizedPhonePivot(cachedNumber);
        String city;
        // A pivot of 0 means no location; any other value indexes PhoneTypeLabels.locationNames.
        // Passing null clears text left over from a recycled row.
        if (pivot != 0)
        {
            city = PhoneTypeLabels.locationNames[pivot];
        } else
        {
            city = null;
        }
        contactviewholder.labelView.setText(city);
        long duration = cursor.getLong(3);
        TextView durationView = contactviewholder.secondaryView;
        CharSequence durationText;
        // Call type 3 shows the raw seconds through ring_duration instead of a minutes split.
        if (callType == 3)
        {
            durationText = String.format(fragment.getString(R.string.ring_duration), new Object[] {
                Long.valueOf(duration)
            });
        } else
        {
            // For 125 seconds, minutes is 2 and seconds is 5, giving "2" + minutesLabel + "5" +
            // secondLabel. For 45 seconds, minutes is 0, so call_duration_only_sec formats just
            // 45.
            int minutes = (int)(duration / 60L);
            int seconds = (int)(duration % 60L);
            if (minutes > 0)
            {
                StringBuilder builder = new StringBuilder();
                durationText = builder;
                builder.append(minutes).append(minutesLabel).append(seconds).append(secondLabel);
            } else
            {
                durationText = String.format(fragment.getString(R.string.call_duration_only_sec), new Object[] {
                    Integer.valueOf(seconds)
                });
            }
        }
        durationView.setText(durationText);
    }
}
