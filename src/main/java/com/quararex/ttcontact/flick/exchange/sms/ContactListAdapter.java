/*
 * Presents the contact cursor as an alphabetically sectioned list with a send button on each row.
 * IndexBuildTask supplies, through updateIndex, the sorted section characters and a map from each
 * character to its cursor rows. The adapter turns these into running section start offsets and a
 * total count. getView maps a list position to its section, then its offset within that section,
 * then a cursor row; it moves the cursor there and binds the name, photo and contact id. The send
 * button looks up the contact's numbers and either sends at once or lets the user pick one through
 * PhoneChooserDialog.
 */
package com.quararex.ttcontact.flick.exchange.sms;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.contact.ContactUtils;
import com.quararex.ttcontact.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

final class ContactListAdapter extends android.support.v4.widget.CursorAdapter implements View.OnClickListener,
        SectionIndexer {

    private LayoutInflater inflater;

    /**
     * 按字母排序的分段字符
     */
    private Character[] sections;
    /**
     * Start list position of each section, parallel to sections and non-decreasing, because
     * sections are laid out one after another.
     */
    private int[] sectionStarts;

    /**
     * Total rows across all sections, returned by getCount instead of the cursor's row count.
     */
    private int itemCount;
    /**
     * Maps each section character to the ArrayList of cursor row indexes in that section, in
     * cursor order.
     */
    private HashMap itemsBySection;

    public ContactListAdapter(SmsExchangeFragment smsExchangeFragment,
            Context context) {
        // Starts with no cursor; updateIndex supplies it later through swapCursor.
        super(context, null, 0);
        fragment = smsExchangeFragment;
        inflater = LayoutInflater.from(context);
    }

    public final int getPositionForCharacter(Character character) {
        if (sections == null)
            return -1;

        // A miss gives -(insertion point)-1, so -search-2 picks the preceding section. For
        // example, with sections A, C, F, looking up D gives -3 and then section 1 (C). A
        // character before the first section gives -1, which getPositionForSection returns as -1.
        int search = Arrays.binarySearch(sections, character);
        if (search < 0)
            search = -search - 2;
        return getPositionForSection(search);
    }

    /** 创建View */
    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup root) {
        View view = inflater.inflate(R.layout.list_item_sms_exchange, root,
                false);
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) view.findViewById(R.id.display_name);
        holder.portrait = (ImageView) view.findViewById(R.id.portrait);
        holder.sendButton = (TextView) view.findViewById(R.id.btn_send);
        holder.sendButton.setOnClickListener(this);
        view.setTag(holder);
        return view;
    }

    public final void updateIndex(Cursor cursor, Character[] allChars,
            HashMap indexPosition) {
        sections = allChars;
        itemsBySection = indexPosition;
        sectionStarts = new int[allChars.length];
        int current = 0;
        // For example, sections A, B, C holding 2, 3 and 1 rows give starts 0, 2, 5 and an
        // itemCount of 6.
        for (int i = 0; i < allChars.length; i++) {
            sectionStarts[i] = current;
            // Every section character must have a list in indexPosition, or this throws.
            int number = ((ArrayList) indexPosition.get(allChars[i]))
                    .size();
            current += number;
        }
        itemCount = current;
        // The cursor is swapped last, so the new index is in place when the list is notified of
        // the change.
        swapCursor(cursor);
    }

    /** 更新View */
    @Override
    public final void bindView(View v, Context context, Cursor cursor) {
        // holder.buffer每次被重复使用
        ViewHolder holder = (ViewHolder) v.getTag();
        // Column 2 is DISPLAY_NAME in the fragment's PROJECTION order; copying into the holder's
        // buffer avoids creating a String on each bind.
        cursor.copyStringToBuffer(2, holder.buffer);
        holder.name.setText(holder.buffer.data, 0, holder.buffer.sizeCopied);

        // 加载并设置头像
        long id = cursor.getLong(1);
        // Column 1 is PHOTO_ID, and column 0, put on the button below, is the contact _ID.
        fragment.photoCache.loadPhoto(holder.portrait, id);

        // 将联系人id通过此方法绑定到按钮上
        holder.sendButton.setTag(Long.valueOf(cursor.getLong(0)));

    }

    @Override
    public final int getCount() {
        // Returns the sectioned total rather than the cursor's row count; the two match when every
        // row was indexed.
        return itemCount;
    }

    @Override
    public final int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return -1;
        }
        return sectionStarts[sectionIndex];
    }

    @Override
    public final int getSectionForPosition(int position) {

        // Bounds are checked against the cursor's row count.
        if ((position < 0) || (position >= mCursor.getCount())) {
            return -1;
        }

        // For example, starts 0, 2, 5 and position 3 give -3, so section 1; position 5 matches
        // exactly and gives section 2.
        int index = Arrays.binarySearch(sectionStarts, position);

        // 未找到时返回 -插入点 - 1, 所在分段为插入点之前的一个
        return (index < 0) ? -index - 2 : index;
    }

    @Override
    public final Object[] getSections() {
        return sections;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Creates a holder-bearing view through newView when no recycled view is passed.
            view = newView(mContext, mCursor, parent);
        }

        // Rows come in section order rather than cursor order. For example, with starts 0, 2, 5,
        // position 3 is in section 1 at offset 2, so deta is 1 and the cursor row is the second
        // entry of that section's list.
        int section = getSectionForPosition(position);
        int offset = getPositionForSection(section);
        int deta = position - offset;
        ArrayList mapedPos = (ArrayList) itemsBySection
                .get(this.sections[section]);
        int curser = (Integer) mapedPos.get(deta);

        // 将游标移到该项在游标中的位置
        mCursor.moveToPosition(curser);
        // 绑定View
        bindView(view, mContext, mCursor);
        return view;
    }

    /** 当点击发送信息按钮时 */
    @Override
    public final void onClick(View view) {
        // When NetworkUtils.hasSimCard returns false, nothing is sent and only a toast is shown.
        if (!NetworkUtils.hasSimCard(fragment.getActivity())) {
            Toast.makeText(fragment.getActivity(), R.string.sim_unavailable,
                    Toast.LENGTH_SHORT).show();
        } else {
            // 点击按钮时读取按钮上的联系人id
            long contactId = (Long) view.getTag();
            // Each entry is a HashMap whose number is stored under the Phone.NUMBER key.
            ArrayList phones = ContactUtils.getPhoneEntries(fragment.getActivity(), contactId);
            int phoneCount = phones.size();
            if (phoneCount == 0) {
                Toast.makeText(fragment.getActivity(), "No phone number find", Toast.LENGTH_SHORT).show();
            } else if (phoneCount == 1) {
                // A single number is sent to at once, with no dialog.
                HashMap phone = (HashMap) phones.get(0);
                String phoneNumber = (String) phone.get(Phone.NUMBER);
                fragment.sendTo(phoneNumber);
            } else if (phoneCount > 1) {
                // Several numbers go to the dialog as a serializable argument. PhoneSelectListener
                // then sends to the entry at the tapped index, so the dialog and the listener must
                // use the same list in the same order.
                Bundle bundle = new Bundle();
                bundle.putSerializable("phones", phones);
                PhoneChooserDialog dialog = new PhoneChooserDialog();
                dialog.setArguments(bundle);
                dialog.setPhoneSelectedListener(new PhoneSelectListener(this, phones));
                dialog.show(fragment.getFragmentManager(), null);
            }
        }

    }

    /**
     * The owning fragment, also read by PhoneSelectListener to reach sendTo.
     */
    final SmsExchangeFragment fragment;
}
