/*
 * List adapter for the contact merge screen. Each row is a ContactGroup: a header with portrait,
 * name, a reason line chosen by the group's mode and an account button, then one stacked line per
 * phone and email DataItem that is not hidden. Checked rows are kept in a map keyed by position,
 * and the row's highlight view is sized at bind time to cover the header and all info lines.
 */
package com.quararex.ttcontact.contact;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.DataItem;
import com.quararex.ttcontact.data.ContactGroup;

import java.util.ArrayList;
import java.util.HashMap;

public final class MergeContactAdapter extends BaseAdapter {
    Account[]                     accounts;
    Activity                      activity;
    /**
     * Shared by every info line: full width and content height.
     */
    private LinearLayout.LayoutParams      itemParams;
    private RelativeLayout.LayoutParams    headerParams;
    private RelativeLayout.LayoutParams    sectionParams;

    private ArrayList                      items;
    /**
     * Keyed by row position; a non-null value marks the row as checked.
     */
    private HashMap  checkedItems;
    public static int             selectedCount;
    private ContactPhotoCache        portraitLoader;

    public MergeContactAdapter(ArrayList groups, Activity activity) {
        checkedItems = new HashMap();
        itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.items = groups;
        this.activity = activity;
        portraitLoader = new ContactPhotoCache(activity);
        // Header heights come from dimension resources: one for a group that has info lines below
        // it, and one for a group shown as a single header.
        headerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, activity
                        .getResources().getDimensionPixelSize(
                                R.dimen.section_merge_contact_top));
        sectionParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, activity
                        .getResources().getDimensionPixelSize(
                                R.dimen.section_merge_contact_single));
    }

    /**
     * Builds one info line or returns null when the item's state is 1, and the caller then skips
     * that item. Matched items use the duplicate color, the others black. Kind 0 puts the phone
     * type label into the contact_merge_phone format and kind 1 puts the email type label into the
     * contact_merge_email format; other kinds leave the label line as inflated.
     */
    private View buildMergeItem(LayoutInflater inflater, Context context, DataItem datainfo) {
        if(datainfo.state==1){
            return null;
        }
        View result = inflater.inflate(R.layout.list_item_merge_info, null);
        TextView tv1 = ((TextView) result.findViewById(R.id.item_text1));
        TextView tv = ((TextView) result.findViewById(R.id.item_text2));
        if(datainfo.matched){
            tv.setTextColor(activity.getResources().getColor(R.color.dulicate_contact));
        }else {
            tv.setTextColor(Color.BLACK);
        }
        switch (datainfo.kind) {
            case 0:

                tv1.setText(String.format(
                        context.getString(R.string.contact_merge_phone),
                        context.getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(datainfo.type))));

                break;

            case 1:
                tv1.setText(String.format(
                        context.getString(R.string.contact_merge_email),
                        context.getString(ContactsContract.CommonDataKinds.Email.getTypeLabelResource(datainfo.type))));

                break;

        }
        tv.setText(datainfo.value);
        return result;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers change which rows draw
     * as checked.
     */
    public final HashMap getSelectedMap() {
        return checkedItems;
    }

    public final void setAccounts(Account[] accounts) {
        this.accounts = accounts;
    }

    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Rows are not exposed as items or ids; callers reach the data through the list passed to the
     * constructor.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ContactItemHolder tag;
        // The first bind of a view inflates the row and caches its sub-views in a
        // ContactItemHolder; recycled views reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_merge_contact, null);
            tag = new ContactItemHolder();
            tag.spacer = convertView.findViewById(R.id.item_header_container);
            tag.icon = (ImageView) convertView.findViewById(R.id.item_portrait);
            tag.title = (TextView) convertView.findViewById(R.id.item_name);
            tag.subtitle = (TextView) convertView.findViewById(R.id.item_reason);
            tag.button = (Button) convertView.findViewById(R.id.item_account);
            tag.contentLayout = ((LinearLayout) convertView
                    .findViewById(R.id.item_container));
            tag.topDivider = convertView.findViewById(R.id.item_select);
            tag.bottomDivider = (View) convertView
                    .findViewById(R.id.item_highlight);
            convertView.setTag(tag);
        } else {
            tag = (ContactItemHolder) convertView.getTag();
        }
        // A newCount of 0 means no info lines follow, so the header uses the single-section
        // background and height.
        if (((ContactGroup) items.get(position)).newCount == 0) {
            tag.spacer.setBackgroundResource(R.drawable.section_single_normal);
            tag.spacer.setLayoutParams(sectionParams);
        } else {
            tag.spacer.setBackgroundResource(R.drawable.section_top_normal);
            tag.spacer.setLayoutParams(headerParams);
        }
        // A new listener is made on every bind so that the button always reports this row's
        // position, even in a recycled view.
        tag.button.setOnClickListener(new AccountClickListener(this, position));
        Context context = parent.getContext();
        LinearLayout ll = tag.contentLayout;
        ContactGroup group = (ContactGroup) items.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Info lines from the previous binding are removed before this group's lines are added.
        ll.removeAllViews();
        // index counts only the lines actually added, because hidden items continue before it is
        // incremented.
        int index = 0;

        for (DataItem d : (ArrayList< DataItem >)group.phones) {
            View infoItem = buildMergeItem(inflater, context, d);
            if(infoItem==null)continue;
            // The line whose index equals newCount - 1 gets the bottom background. For example,
            // with newCount 3 the lines at index 0 and 1 get the middle background and the line at
            // index 2 gets the bottom one.
            if (index++ == group.newCount - 1) {
                infoItem.setBackgroundResource(R.drawable.section_bottom_normal);
            } else {
                infoItem.setBackgroundResource(R.drawable.section_middle_normal);
            }
            ll.addView(infoItem, itemParams);

        }
        for (DataItem e : (ArrayList< DataItem > )group.emails) {
            View infoItem = buildMergeItem(inflater, context, e);
            if(infoItem==null)continue;
            if (index++ == group.newCount - 1) {
                infoItem.setBackgroundResource(R.drawable.section_bottom_normal);
            } else {
                infoItem.setBackgroundResource(R.drawable.section_middle_normal);
            }
            ll.addView(infoItem, itemParams);

        }

        // The portrait comes from the photo id that MergeContactActivity.photoIdMap holds for the
        // group's first raw contact id; with no entry or a null value, 0 is passed to the loader.
        if (MergeContactActivity.photoIdMap.containsKey(((ContactGroup) items
                .get(position)).rawContactIds.get(0))
            && MergeContactActivity.photoIdMap
                .get(((ContactGroup) items
                        .get(position)).rawContactIds.get(0)) != null) {
            portraitLoader.loadPhoto(tag.icon, (Long) MergeContactActivity.photoIdMap
                    .get(((ContactGroup) items
                            .get(position)).rawContactIds.get(0)));
        } else {
            portraitLoader.loadPhoto(tag.icon, 0);
        }
        // Mode 0 and mode 2 show their reason with the number of groups filled in, and only mode 0
        // colors the name with the duplicate color.
        switch (((ContactGroup) items.get(position)).mode) {
            case 0:

                tag.subtitle.setText(String.format(parent.getContext().getString(
                        R.string.contact_merge_reason0), ((ContactGroup) items
                        .get(position)).groups.size()));
                tag.title.setTextColor(activity.getResources().getColor(R.color.dulicate_contact));
                break;

            case 1:
                tag.subtitle.setText(R.string.contact_merge_reason1);
                tag.title.setTextColor(Color.BLACK);
                break;

            case 2:

                tag.subtitle.setText(String.format(parent.getContext().getString(
                        R.string.contact_merge_reason2), ((ContactGroup) items
                        .get(position)).groups.size()));
                tag.title.setTextColor(Color.BLACK);
                break;

        }
        tag.title.setText(((ContactGroup) items.get(position)).name);
        if (accounts != null && accounts.length > 0) {
            // flags is used as an index into accounts to label the account button.
            tag.button.setText(accounts[((ContactGroup) items.get(position)).flags].name);
        }
        // get(position) autoboxes the position, so the map's keys must be Integer positions for
        // rows to show as checked.
        if (checkedItems.get(position) != null) {
            tag.topDivider.setBackgroundResource(R.drawable.merge_checkbox_on);
        } else {
            tag.topDivider.setBackgroundResource(R.drawable.merge_checkbox_off);
        }
        // Measuring with 0, 0 uses an unspecified spec, so the header and info lines report their
        // natural heights.
        tag.spacer.measure(0, 0);
        tag.contentLayout.measure(0,0);
        int youkuandu = tag.contentLayout.getMeasuredHeight()+tag.spacer.getMeasuredHeight();
        // The highlight view gets the combined height so it covers the header plus every info line
        // of this row.
        tag.bottomDivider.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, youkuandu));
        return convertView;
    }
}
