/*
 * Shows a contacts cursor in a pinned-header list that has two layouts, alphabetical sections
 * (mode 0) and distance order (mode 1). Each layout can cover every cursor row (sortMode 0) or
 * only the rows keyed in contactRows (sortMode 1). A non-null cursor is handed to a
 * CursorChangeThread. The resulting ContactIndexState comes back through the Handler, and
 * applyIndex installs its arrays together with the cursor. buildSortedIndex computes those arrays.
 * mapPosition, the section methods and getCount read them to turn list positions into cursor rows.
 * Switching to distance order needs a location, so setMode may defer the switch until
 * updateLocation supplies one.
 */
package com.quararex.ttcontact.staging;

import android.content.ContentQueryMap;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.utils.JniHelper;
import com.quararex.ttcontact.utils.PhoneTypeLabels;
import com.quararex.ttcontact.utils.location.GeoPoint;
import com.quararex.ttcontact.widget.PageItemAdapter;
import com.quararex.ttcontact.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ContactListAdapter extends android.support.v4.widget.CursorAdapter implements Handler.Callback,
        AbsListView.OnScrollListener, SectionIndexer, PageItemAdapter {

    /*
     * <p>For efficiency, the sectioning is driven by a couple of positional arrays <p/> <pre> static int[]
     * sectionStarts = { 0, 2, 8 } static Character[] sections = { "a", "b", "c" } </pre>
     * <p/>
     */
    private int[] sectionStarts;
    /**
     * Each alt* array mirrors its non-alt counterpart but covers only the rows whose key is in
     * contactRows; the alt arrays are used when sortMode is 1.
     */
    private int[] altSectionStarts;

    /**
     * Preexisting labels for fast access.
     */
    private Character[] sectionLabels;
    private Character[] altSectionLabels;
    /**
     * Cursor row indices in alphabetical display order, so entry i is the cursor row shown at list
     * position i in mode 0.
     */
    private int[] sectionPositions;
    private int[] altSectionPositions;
    /**
     * Cursor row indices in the order of the sorted SortItem list, used for mode 1.
     */
    private int[] sortedPositions;
    private int[] altSortedPositions;
    /**
     * SortItem objects in display order for mode 1; bindView reads each item's distance (order)
     * and label from here by list position.
     */
    private ArrayList sortedItems;
    private ArrayList altSortedItems;
    /**
     * Set by setLocation or updateLocation; setMode only switches straight to mode 1 when this is
     * non-null.
     */
    GeoPoint location;

    private CharSequence kmUnit;
    private CharSequence meterUnit;
    private CharSequence unknownMeterUnit;

    /**
     * 0 shows letter sections, 1 shows the distance-sorted list; bindView, getView and mapPosition
     * branch on it.
     */
    int mode;

    public ContactListAdapter(ContactListFragment activity, Context context) {
        super(context, null, 0);
        owner = activity;
        // The loader thread is started at construction, so changeCursor can hand it work
        // immediately.
        loader.start();

        Resources resources = context.getResources();
        // The unit strings are resolved once here so bindView can format distances without looking
        // up resources for every row.
        kmUnit = resources.getText(R.string.kilometer);
        meterUnit = resources.getText(R.string.meter);
        unknownMeterUnit = resources.getText(R.string.unkown_meter);
    }

    /**
     * True while a switch to mode 1 waits for a location; setMode sets it and updateLocation
     * completes the switch and clears it.
     */
    private boolean pendingMode = false;

    /**
     * This method calculates the section header indexes and the distance orders for the given
     * cursor and returns them without changing the adapter's fields. It does not call notify
     * {@link DataSetObserver}s.
     */
    ContactIndexState buildSortedIndex(Cursor cursor, GeoPoint location) {
        // Walks the cursor once and groups rows by the character get1stPin returns for the first
        // char of column 1. Example: rows whose characters are B, A, B give A:[1] and B:[0,2];
        // after the letters are sorted, the row order is [1,0,2] and the section starts are [0,1].
        // The same walk builds the contactRows-only index and, when a location is available, the
        // distance items.
        AppLog.debug("sort start");
        ContactIndexState indexState = new ContactIndexState(this);

        JniHelper jniHelper = JniHelper.getInstance();
        int currentSectionStart = 0;
        ArrayList<Character> tmpSections = new ArrayList<Character>();
        HashMap<Character, ArrayList<Integer>> alphaIndex = new HashMap<Character, ArrayList<Integer>>();
        ArrayList<SortItem> tmpSortedItems = null;
        ArrayList<SortItem> tmpAltSortedItems = null;

        // These coordinates are only read when sortedByDis is true, so the zero defaults are never
        // used in a distance.
        float lat = 0f;
        float lg = 0f;
        // This local map comes from contactRows, not from the groupRows field; it decides which
        // rows enter the alt index.
        Map<String, ContentValues> groupRows = null;
        if (contactRows != null) {
            groupRows = contactRows.getRows();
        }
        Map<String, ContentValues> queryRows = null;
        boolean sortedByDis = false;
        // Distance data is only built when a location, contactRows and the owner's queryMap are
        // all present; otherwise the sorted fields of the state are left as constructed.
        if (location != null && contactRows != null && owner.queryMap != null) {
            queryRows = owner.queryMap.getRows();
            lat = (float) location.latitude;
            lg = (float) location.longitude;
            tmpSortedItems = new ArrayList<SortItem>();
            tmpAltSortedItems = new ArrayList<SortItem>();
            sortedByDis = true;
        }

        CharArrayBuffer chbuf = new CharArrayBuffer(128);
        // Rewinds before the loop so that moveToNext starts at the first row whatever position the
        // cursor was left at.
        cursor.moveToPosition(-1);
        String key = null;
        ArrayList<Character> tmpSections2 = new ArrayList<Character>();
        HashMap<Character, ArrayList<Integer>> alphaIndex2 = new HashMap<Character, ArrayList<Integer>>();
        int currentSectionStart2 = 0;
        int pos = 0;
        while (cursor.moveToNext()) {
            cursor.copyStringToBuffer(1, chbuf);
            char c = jniHelper.get1stPin(chbuf.data[0]);
            ArrayList<Integer> containedPositions;
            if (alphaIndex.containsKey(c)) {
                containedPositions = alphaIndex.get(c);
            } else {
                containedPositions = new ArrayList<Integer>();
                alphaIndex.put(c, containedPositions);
                tmpSections.add(c);
            }
            // currentSectionStart counts rows visited, so before the increment it is this row's
            // cursor index.
            containedPositions.add(currentSectionStart);
            currentSectionStart++;
            key = cursor.getString(0);
            if (groupRows != null && groupRows.containsKey(key)) {
                ArrayList<Integer> containedPositions2;
                if (alphaIndex2.containsKey(c)) {
                    containedPositions2 = alphaIndex2.get(c);
                } else {
                    containedPositions2 = new ArrayList<Integer>();
                    alphaIndex2.put(c, containedPositions2);
                    tmpSections2.add(c);
                }
                // The counter has already been incremented above, so minus one gives this row's
                // cursor index.
                containedPositions2.add(currentSectionStart - 1);

                currentSectionStart2++;
            }

            // pos advances in every branch below, so each SortItem's position equals its cursor
            // row index.
            if (sortedByDis) {
                if (groupRows.containsKey(key)) {
                    ContentValues row = groupRows.get(key);
                    // A contactRows entry supplies its own coordinates in data3 and data4, and its
                    // place label in data5.
                    Float contactLat = row.getAsFloat("data3");
                    Float contactLg = row.getAsFloat("data4");
                    if (contactLat != null && contactLg != null) {
                        String contactAddr = row.getAsString("data5");
                        SortItem item = SortItem.create(
                                pos, jniHelper.getDistance(lat, lg, contactLat, contactLg),
                                contactAddr);
                        tmpSortedItems.add(item);
                        tmpAltSortedItems.add(item);
                        pos++;
                    } else {
                        // Rows without coordinates get Integer.MAX_VALUE as their distance.
                        // bindView treats that value as unknown and hides the distance area.
                        SortItem item = SortItem.create(pos, Integer.MAX_VALUE, "");
                        tmpSortedItems.add(item);
                        tmpAltSortedItems.add(item);
                        pos++;
                    }
                } else if (queryRows.containsKey(key)) {
                    ContentValues row = queryRows.get(key);
                    int phonePivot = jniHelper.getNormalizedPhonePivot(row
                            .getAsString("data1"));
                    float contactLat = PhoneTypeLabels.latitudes[phonePivot];
                    float contactLg = PhoneTypeLabels.longitudes[phonePivot];
                    String contactAddr = PhoneTypeLabels.locationNames[phonePivot];
                    SortItem item = SortItem.create(pos,
                            jniHelper.getDistance(lat, lg, contactLat, contactLg), contactAddr);
                    tmpSortedItems.add(item);
                    pos++;
                } else {
                    SortItem item = SortItem.create(pos, Integer.MAX_VALUE, "");
                    tmpSortedItems.add(item);
                    pos++;
                }
            }
        }

        final Character[] letters;
        // Every row lands in exactly one letter list, so this array is filled completely by the
        // loop below.
        final int[] items = new int[cursor.getCount()];
        final int[] positions;
        int itemIndex = 0;
        int sectionCount;
        int index, itemCount;

        Collections.sort(tmpSections);
        letters = tmpSections.toArray(new Character[tmpSections.size()]);
        sectionCount = 0;
        positions = new int[letters.length];
        // positions[i] is the running total of rows in the earlier sections, which is the list
        // offset where section i starts.
        for (int i = 0; i < letters.length; i++) {
            positions[i] = sectionCount;
            final ArrayList<Integer> sectionList = (ArrayList<Integer>) alphaIndex.get(letters[i]);

            for (Iterator<Integer> it = sectionList.iterator(); it.hasNext();) {
                items[itemIndex] = (Integer) it.next();
                itemIndex += 1;
            }

            sectionCount += sectionList.size();
        }

        // The contactRows-only index is built the same way, with items2 sized to the number of
        // matching rows counted in the walk.
        if (groupRows != null) {
            int itemIndex2 = 0;
            int sectionCount2 = 0;
            Collections.sort(tmpSections2);
            Character[] sections2 = tmpSections2
                    .toArray(new Character[tmpSections2.size()]);

            int[] items2 = new int[currentSectionStart2];
            int[] positions2 = new int[sections2.length];
            for (int j = 0; j < sections2.length; j++) {
                positions2[j] = sectionCount2;
                ArrayList<Integer> sections = alphaIndex2
                        .get(sections2[j]);
                for (Iterator<Integer> it = sections.iterator(); it
                        .hasNext();) {
                    items2[itemIndex2] = (Integer) it.next();
                    itemIndex2 += 1;
                }

                sectionCount2 += sections.size();
            }

            // positions2 holds the section start offsets and is stored as groupSizes; items2 holds
            // cursor rows and is stored as groupStarts. applyIndex reads them back into
            // altSectionStarts and altSectionPositions.
            indexState.groupSizes = positions2;
            indexState.groupStarts = items2;
            indexState.groupLetters = sections2;
        }

        if (sortedByDis) {
            // Both lists are sorted with SortItem's natural ordering and then reduced to cursor
            // rows. The two lists share the same SortItem objects.
            Collections.sort(tmpSortedItems);
            itemCount = tmpSortedItems.size();
            int[] items2 = new int[itemCount];
            for (index = 0; index < itemCount; index++) {
                items2[index] = tmpSortedItems.get(index).position;
            }

            indexState.items = tmpSortedItems;
            indexState.counts = items2;

            Collections.sort(tmpAltSortedItems);
            itemCount = tmpAltSortedItems.size();
            items2 = new int[itemCount];
            for (index = 0; index < itemCount; index++) {
                items2[index] = tmpAltSortedItems.get(index).position;
            }
            indexState.groups = tmpAltSortedItems;
            indexState.groupIndexes = items2;
        }

        AppLog.debug("sort end");

        indexState.positions = items;
        indexState.cursor = cursor;
        indexState.offsets = positions;
        indexState.letters = letters;
        return indexState;
    }

    /**
     * position is a section index here, not a list position; the letter shown comes from the label
     * array of the current sortMode.
     */
    private void updateHeader(View view, boolean titleVisible, int position) {
        ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
        if (titleVisible) {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            if (sortMode == 0) {
                viewHolder.nameView.setText(String.valueOf(sectionLabels[position]));
            } else {
                viewHolder.nameView.setText(String.valueOf(altSectionLabels[position]));
            }
        } else {
            // The visibility is only changed when needed, so rows that already hide the header are
            // not touched again.
            if (viewHolder.nameView.getVisibility() != View.GONE) {
                viewHolder.nameView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Installs a computed index and its cursor together, so the arrays and the cursor always
     * describe the same rows. A null state only clears the old sorted list.
     */
    private void applyIndex(ContactIndexState message) {
        if (sortedItems != null) {
            sortedItems.clear();
        }
        if (message != null) {
            sectionStarts = message.offsets;
            sortedItems = message.items;
            sectionPositions = message.positions;
            sortedPositions = message.counts;
            AppLog.logCondition(sortedPositions == null);
            sectionLabels = message.letters;

            altSectionStarts = message.groupSizes;
            altSectionLabels = message.groupLetters;
            altSectionPositions = message.groupStarts;
            altSortedPositions = message.groupIndexes;
            altSortedItems = message.groups;
            // The first applied index ends the owner's loading state.
            if (owner.loading) {
                owner.setLoading(false);
                owner.loading = false;
            }
            // Calls the superclass directly because this class's changeCursor override would hand
            // the cursor back to the loader thread.
            super.changeCursor(message.cursor);
        }
    }

    /**
     * Gets the underlying cursor position corresponding to the given cursor position in the current
     * view. It returns a base cursor position if in the normal view mode.
     */
    private int mapPosition(int viewPosition) {
        // Example in mode 0: with sectionPositions [1,0,2], list position 0 maps to cursor row 1.
        switch (mode) {
            case 0:
                if (sortMode == 0) {
                    return sectionPositions[viewPosition];
                } else {
                    return altSectionPositions[viewPosition];
                }
            case 1:
                if (sortMode == 0) {
                    return sortedPositions[viewPosition];
                } else {
                    // The alt distance list may be shorter than the alt section list that getCount
                    // uses, so positions past its end fall back to row 0.
                    if (viewPosition < altSortedPositions.length) {
                        return altSortedPositions[viewPosition];
                    } else {
                        return 0;
                    }
                }
        }
        // Any mode other than 0 or 1 maps to row 0.
        return 0;
    }

    @Override
    public final int getPositionType(int position) {
        // Returns 0 when there are no rows, in mode 1, for position -1, or when the alt layout has
        // no rows. Otherwise it returns 1, or 2 for the last row before the next section starts.
        // Example: with section starts [0,1], position 0 is in section 0, the next section starts
        // at 1, and so the result is 2.
        int positionType = 0;
        if (mCursor == null || mCursor.getCount() == 0
                || mode == 1 || position == -1
                || mode == 0 && sortMode == 1 &&
                altSectionPositions.length == 0)
            return positionType;

        final int section = getSectionForPosition(position);

        // Normally the default type is standard type unless it's a pinned header.
        positionType = 1;

        // Check if the position is a pinned header.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            positionType = 2;
        }
        return positionType;
    }

    public final int getPositionForLetter(Character letter) {
        if (sectionLabels == null) {
            return -1;
        }

        // A letter that has no section resolves to the nearest earlier section. Example: with
        // labels [A,C], B gives -2, which becomes index 0 (A). A letter before every label gives
        // -1, which getPositionForSection also returns as -1.
        if (sortMode == 0) {
            int index = Arrays.binarySearch(sectionLabels, letter);
            index = index < 0 ? -index - 2 : index;
            return getPositionForSection(index);
        } else {
            int index = Arrays.binarySearch(altSectionLabels, letter);
            index = index < 0 ? -index - 2 : index;
            return getPositionForSection(index);
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_contact_item, parent,
                false);
        // The child views are looked up once per inflated row and cached in the holder, so
        // bindView avoids repeated findViewById calls.
        ContactViewHolder holder = new ContactViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.header_text);
        holder.typeIcon = (ImageView) view.findViewById(R.id.status);
        holder.photoView = (ImageView) view.findViewById(R.id.portrait);
        // The listener is attached once here; bindView sets the photo's tag to the contact key for
        // it to read.
        holder.photoView.setOnClickListener(owner.contactClickListener);
        holder.numberView = (TextView) view.findViewById(R.id.display_name);
        holder.timeView = (TextView) view.findViewById(R.id.signature);
        holder.durationView = (TextView) view.findViewById(R.id.distance);
        holder.durationView.setVisibility(View.VISIBLE);
        holder.labelView = (TextView) view.findViewById(R.id.location);
        holder.labelView.setVisibility(View.VISIBLE);
        holder.locationView = (TextView) view.findViewById(R.id.company);
        holder.container = (ViewGroup) view.findViewById(R.id.info_extra);
        view.setTag(holder);
        return view;
    }

    private ContentQueryMap groupRows;

    /**
     * Closes the previous map before replacing it, and only a non-null map triggers a refresh.
     * bindView reads this map's data1 as the group text shown in mode 0.
     */
    public final void setGroupRows(ContentQueryMap rows) {
        if (groupRows != null) {
            groupRows.close();
        }
        if (rows != null) {
            groupRows = rows;
            notifyDataSetChanged();
        }
    }

    @Override
    public final void bindView(View v, int position) {
        // Binds the pinned header view. It shows the letter of the section that contains the
        // position and ignores positions outside the cursor.
        if (position < 0 || position >= mCursor.getCount()) {
            return;
        }

        TextView view = (TextView) v;
        final int section = getSectionForPosition(position);
        String label = String.valueOf(((Character[]) getSections())[section]);
        view.setText(label);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {

        ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
        viewHolder.timeView.setVisibility(View.GONE);
        // Column 1 is copied into the holder's reusable buffer, which becomes the text of
        // numberView. Column 2 is the photo id and column 0 is the key used for all row lookups.
        cursor.copyStringToBuffer(1, viewHolder.nameBuffer);
        char[] chars = viewHolder.nameBuffer.data;
        viewHolder.numberView.setText(chars, 0, viewHolder.nameBuffer.sizeCopied);

        owner.contactsManager.loadPhoto(viewHolder.photoView, cursor.getLong(2));

        Integer status = null;
        String contactRemark = null;
        String contactId = cursor.getString(0);
        viewHolder.photoView.setTag(contactId);

        // For rows keyed in contactRows, data2 sets the icon drawable's level, data9 is the status
        // and data1 becomes the remark. Rows that are not keyed hide the icon.
        if (contactRows != null) {
            ContentValues row = contactRows.getValues(contactId);
            if (row != null) {
                int phoneType = row.getAsInteger("data2");
                status = row.getAsInteger("data9");
                viewHolder.typeIcon.setVisibility(View.VISIBLE);
                Drawable backLayer = viewHolder.typeIcon.getDrawable();
                backLayer.setLevel(phoneType);
                contactRemark = row.getAsString("data1");
            } else {
                viewHolder.typeIcon.setVisibility(View.GONE);
            }
        } else {
            viewHolder.typeIcon.setVisibility(View.GONE);
        }

        // A status of 1 replaces the group or distance details with a clickable needs-update
        // banner. It uses background level 1 and is tagged with the contact key.
        if (status != null && status.intValue() == 1) {// needs update
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.locationView.setVisibility(View.VISIBLE);
            viewHolder.labelView.setVisibility(View.GONE);
            viewHolder.durationView.setVisibility(View.GONE);
            viewHolder.locationView.setText(R.string.needs_update);
            Drawable backLayer = viewHolder.container.getBackground();
            backLayer.setLevel(1);
            viewHolder.container.setTag(contactId);
            viewHolder.container.setOnClickListener(owner.headerClickListener);
        } else {
            // Outside the banner case the background level is reset and clicks are disabled,
            // because recycled views may still carry the banner state.
            Drawable backLayer = viewHolder.container.getBackground();
            backLayer.setLevel(0);
            viewHolder.container.setClickable(false);
            viewHolder.container.setVisibility(View.INVISIBLE);
            if (mode == 0) {
                if (groupRows != null) {
                    ContentValues row = groupRows.getValues(contactId);
                    if (row != null) {
                        String group = row.getAsString("data1");
                        if (!TextUtils.isEmpty(group)) {
                            viewHolder.container.setVisibility(View.VISIBLE);
                            backLayer.setLevel(0);
                            viewHolder.locationView.setVisibility(View.VISIBLE);
                            viewHolder.locationView.setText(group);
                        } else {
                            viewHolder.container.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.container.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.container.setVisibility(View.GONE);
                }
                viewHolder.durationView.setVisibility(View.GONE);
                viewHolder.labelView.setVisibility(View.GONE);
            } else if (mode == 1) {
                viewHolder.nameView.setVisibility(View.GONE);
                viewHolder.locationView.setVisibility(View.GONE);
                // getView stores the list position under this tag in mode 1. That position indexes
                // the sorted SortItem list of the current sortMode.
                int pos = (Integer) view.getTag(R.id.location);
                ArrayList sortedItems = sortMode == 0 ? this.sortedItems
                        : altSortedItems;
                SortItem meta = (SortItem) sortedItems.get(pos);
                viewHolder.container.setVisibility(View.VISIBLE);
                String d = "";
                int distance = meta.order;
                // Distances under 1000 are shown with the meter unit; larger ones are divided by
                // 1000 with integer division. Example: 850 becomes "850" plus the meter unit, and
                // 2500 becomes "2" plus the kilometer unit. Integer.MAX_VALUE leaves d empty and
                // the area is hidden.
                if (distance != Integer.MAX_VALUE) {
                    if (distance < 1000) {
                        d = String.format("%d%s", distance, meterUnit);
                    } else {
                        d = String.format("%d%s", distance / 1000,
                                kmUnit);
                    }
                }

                viewHolder.durationView.setVisibility(View.VISIBLE);
                viewHolder.labelView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(d)) {
                    viewHolder.container.setVisibility(View.VISIBLE);
                    // A known distance without a place label shows the unknown-location texts
                    // instead of the number.
                    if (TextUtils.isEmpty(meta.label)) {
                        viewHolder.labelView.setText(R.string.unkown_location);
                        viewHolder.durationView.setText(unknownMeterUnit);
                    } else {
                        viewHolder.durationView.setText(d);
                        viewHolder.labelView.setText(meta.label);
                    }
                } else {
                    viewHolder.container.setVisibility(View.GONE);
                }
            }
        }

        if (TextUtils.isEmpty(contactRemark)) {
            viewHolder.timeView.setVisibility(View.GONE);
        } else {
            viewHolder.timeView.setVisibility(View.VISIBLE);
            viewHolder.timeView.setText(contactRemark);
        }
    }

    /**
     * Only stores the location. Unlike updateLocation, it does not rebuild the index.
     */
    public final void setLocation(GeoPoint location) {
        this.location = location;
    }

    int sortMode;

    /**
     * 0 selects the full index and 1 the contactRows-only index; getCount, getSections and the
     * position mapping all follow this value.
     */
    public final void setSortMode(int T) {
        this.sortMode = T;
        notifyDataSetChanged();
    }

    private ContentQueryMap contactRows;

    /**
     * Closes the previous map before replacing it. buildSortedIndex only reads it when the next
     * index is built, and bindView reads it on the next redraw.
     */
    public final void setContactRows(ContentQueryMap rows) {
        if (contactRows != null) {
            contactRows.close();
        }
        if (rows != null) {
            contactRows = rows;
            notifyDataSetChanged();
        }
    }

    @Override
    public final void changeCursor(Cursor newCursor) {
        // A null cursor is applied at once, and only if one is installed. A non-null cursor goes
        // to the loader and becomes current only when its index returns through handleMessage.
        if (newCursor == null) {
            if (mCursor != null) {
                super.changeCursor(null);
            }
        } else {
            loader.loadCursor(newCursor);
        }
    }

    public final void updateLocation(GeoPoint location) {
        this.location = location;
        // The index is rebuilt on the calling thread from the current cursor. This happens before
        // any pending mode change, so the mode-1 arrays exist when the list redraws.
        applyIndex(buildSortedIndex(mCursor, location));
        if (pendingMode) {
            mode = 1;
            ContactListFragment.postUpdate(owner, mode);

            notifyDataSetChanged();
            pendingMode = false;
        }
    }

    /**
     * Returns the cursor positions in the order of the current view mode and sort mode.
     * 
     * @return The positions in the cursor, or null if they have not been computed or the mode is
     *         unknown.
     */
    public final int[] getSortedPositions() {
        switch (mode) {
            case 0:
                if (sortMode == 0) {
                    return sectionPositions;
                }
                return altSectionPositions;
            case 1:
                if (sortMode == 0) {
                    return sortedPositions;
                }
                return altSortedPositions;
            default:
                return null;
        }
    }

    /**
     * Switch the view between normal view and filter view.
     * 
     * @param newMode The new mode.
     */
    public final void setMode(int newMode) {

        // Values other than 0 and 1 are ignored. Mode 0 applies immediately; mode 1 applies
        // immediately only if a location is known.
        switch (newMode) {
            case 0:
                mode = newMode;
                ContactListFragment.postUpdate(owner, mode);
                notifyDataSetChanged();
                break;
            case 1:
                pendingMode = true;
                if (location == null) {
                    // Without a location, a locate task is started and mode stays unchanged;
                    // updateLocation later finishes the switch because pendingMode is still true.
                    ContactListFragment.startLocateTask(owner);
                } else {
                    ContactListFragment.postUpdate(owner, newMode);
                    mode = newMode;

                    notifyDataSetChanged();
                    pendingMode = false;
                }
                break;
        }
    }

    @Override
    public final int getCount() {
        // With sortMode 1 the count is the number of contactRows-matched rows, or 0 before any
        // index has been applied.
        if (sortMode == 0) {
            return super.getCount();
        } else {
            return altSectionPositions != null ? altSectionPositions.length : 0;
        }
    }

    @Override
    public final Object getItem(int position) {
        // The shared cursor is moved and returned, so it stays valid only until the next call that
        // moves it.
        final int cursorPosition = mapPosition(position);
        Cursor cursor = mCursor;
        cursor.moveToPosition(cursorPosition);
        return cursor;
    }

    @Override
    public final long getItemId(int position) {
        // Position 0 gets id 0 and the other positions shift down by one before mapping. The id is
        // column 0 of the mapped row.
        if (position == 0) {
            return 0;
        }
        final int cursorPosition = mapPosition(position - 1);
        Cursor cursor = mCursor;
        cursor.moveToPosition(cursorPosition);
        return cursor.getLong(0);
    }

    @Override
    public final int getPositionForSection(int section) {
        if (sortMode == 0) {
            // Returns the list offset where the section starts, or -1 when the index is out of
            // range.
            if (section < 0 || section >= sectionLabels.length) {
                return -1;
            }
            return sectionStarts[section];
        } else {
            if (section < 0 || section >= altSectionLabels.length) {
                return -1;
            }
            return altSectionStarts[section];
        }
    }

    @Override
    public final int getSectionForPosition(int position) {
        if (sortMode == 0) {
            if (position < 0 || position >= mCursor.getCount()) {
                return -1;
            }
            // A position between two starts gives a negative insertion result, which becomes the
            // earlier section. Example: starts [0,1,3] and position 2 give -3, which becomes 1.
            int index = Arrays.binarySearch(sectionStarts, position);

            return index < 0 ? -index - 2 : index;
        } else {
            // The range check uses the full cursor count even for the alt layout.
            if (position >= 0 && position < mCursor.getCount()) {
                int index = Arrays.binarySearch(altSectionStarts, position);
                return index < 0 ? -index - 2 : index;
            } else {
                return -1;
            }
        }
    }

    @Override
    public final Object[] getSections() {
        return sortMode == 0 ? sectionLabels : altSectionLabels;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The field mContext is passed to newView as the context for inflating new rows.
            view = newView(mContext, mCursor, parent);
        }

        final int cursorPosition = mapPosition(position);
        // In mode 0 a row shows its letter header only when it is the first row of its section.
        if (mode == 0) {
            final int section = getSectionForPosition(position);
            updateHeader(view, position == getPositionForSection(section), section);
        } else if (mode == 1) {
            // The tag must be set before bindView runs, because bindView reads it to find this
            // row's SortItem.
            view.setTag(R.id.location, position);
            updateHeader(view, false, 0);
        }

        Cursor cursor = mCursor;
        cursor.moveToPosition(cursorPosition);
        bindView(view, mContext, cursor);
        return view;
    }

    /**
     * Handler(Callback) binds to the looper of the thread that builds the adapter, so
     * handleMessage and applyIndex run there. The loader posts its results through this handler.
     */
    private Handler handler = new Handler(this);
    CursorChangeThread loader = new CursorChangeThread(this, handler);
    private ContactListFragment owner;

    @Override
    public final boolean handleMessage(Message message) {
        // Returning true marks the message as handled.
        applyIndex((ContactIndexState) message.obj);
        return true;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem - 1);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Photo loading pauses while the list flings and resumes in every other scroll state.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            owner.contactsManager.pause();
        } else {
            owner.contactsManager.resume();
        }
    }
}
