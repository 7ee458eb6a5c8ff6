/*
 * Email section of the contact detail list. It counts and draws displayedContact's emails and
 * shows nothing while no contact is displayed. Tapping a row opens a send intent addressed to that
 * email.
 */
package com.quararex.ttcontact.contact;

import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.ContactEntity.TypeValue;
import com.quararex.ttcontact.flick.EmptySectionItem;
import com.quararex.ttcontact.flick.ListItemFactory;

final class EmailAdapter extends EmptySectionItem {
    private ContactDetailFragment owner;

    EmailAdapter(ContactDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final int getCount() {
        return owner.displayedContact == null ? 0 : owner.displayedContact.emails.size();
    }

    @Override
    public final View getView(ViewGroup parent, int position) {
        TypeValue item = (TypeValue) owner.displayedContact.emails.get(position);
        String value = item.value;
        String labelName = item.label;
        // A custom label is used as it is; otherwise the standard label for the email type is
        // looked up, with an empty fallback label.
        if ( TextUtils.isEmpty(labelName) ) {
            labelName = ContactsContract.CommonDataKinds.Email.getTypeLabel(owner.getResources(), item.type, "") .toString();
        }

        return ListItemFactory.createListItem(owner.getActivity().getLayoutInflater(), parent,
                owner.getResources().getDrawable(R.drawable.ico_contact_email),
                labelName, value);
    }

    @Override
    public final void setSelectedIndex(int position) {
        // A SEND intent with text/plain and the address in EXTRA_EMAIL can be handled by any
        // matching app; startActivity throws if no app matches.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{
            ((TypeValue) owner.displayedContact.emails.get(position)).value
        });
        owner.startActivity(intent);
    }
}
