/*
 * List section that shows the contact's note as one row with a note icon and label. The section
 * has a row only when a contact is displayed and its note is non-empty.
 */
package com.quararex.ttcontact.contact;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.flick.EmptySectionItem;
import com.quararex.ttcontact.flick.ListItemFactory;

/**
 * 联系人备注项
 */
final class NoteSection extends EmptySectionItem {
    private ContactDetailFragment host;

    NoteSection(ContactDetailFragment fragment) {
        host = fragment;
    }

    @Override
    public final int getCount() {
        // TextUtils.isEmpty treats both a null note and an empty note as nothing to show.
        if (host.displayedContact == null || TextUtils.isEmpty(host.displayedContact.note)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public final View getView(ViewGroup parent, int position) {
        // Only called for position 0 after getCount returned 1, so displayedContact and its note
        // are set here.
        return ListItemFactory.createListItem(host.getActivity().getLayoutInflater(),
                parent, host.getResources().getDrawable(R.drawable.ico_contact_note),
                (String) host.getResources().getText(R.string.contact_note),
                host.displayedContact.note);

    }
}
