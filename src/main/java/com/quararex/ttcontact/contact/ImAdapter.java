/*
 * IM section of the contact detail list. It draws one row per entry in displayedContact's
 * imAccounts with the IM icon and shows nothing while no contact is displayed.
 */
package com.quararex.ttcontact.contact;

import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.ContactEntity.Im;
import com.quararex.ttcontact.flick.EmptySectionItem;
import com.quararex.ttcontact.flick.ListItemFactory;

final class ImAdapter extends EmptySectionItem {
    private ContactDetailFragment owner;
    
    ImAdapter(ContactDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final int getCount() {
        return owner.displayedContact == null? 0: owner.displayedContact.imAccounts.size();
    }

    @Override
    public final View getView(ViewGroup parent, int position) {
        Im item = (Im) owner.displayedContact.imAccounts.get(position);
        String value = item.host;
        String labelName = item.account;
        // The host, or the protocol's standard label when the host is empty, fills the first text
        // slot, and the account fills the second.
        if (TextUtils.isEmpty(value)) {
            value = ContactsContract.CommonDataKinds.Im.getTypeLabel(owner.getResources(), item.protocol, "").toString();
        }
        return ListItemFactory.createListItem(owner.getActivity().getLayoutInflater(), parent,
                owner.getResources().getDrawable(R.drawable.ico_contact_im),
                value, labelName);
    }
}
