/*
 * Supplies the organization rows of a contact detail fragment. The row count comes from the
 * fragment's displayed contact and is zero while that contact is null. Each row is built as a list
 * item with a company icon, a type label, and the company, department and title joined by
 * newlines.
 */
package com.quararex.ttcontact.contact;

import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.flick.EmptySectionItem;
import com.quararex.ttcontact.flick.ListItemFactory;

final class OrganizationAdapter extends EmptySectionItem {
    private ContactDetailFragment host;

    OrganizationAdapter(final ContactDetailFragment dialer) {
        host = dialer;
    }

    @Override
    public final int getCount() {
        return host.displayedContact == null? 0: host.displayedContact.organizations.size();
    }

    @Override
    public final View getView(final ViewGroup parent, final int position) {

        // Assumes displayedContact is non-null, which holds whenever getCount has returned more
        // than zero.
        ContactEntity.Organization co = (ContactEntity.Organization) host.displayedContact.organizations.get(position);

        String company = co.company;
        String title = co.title;
        String section = co.department;
        String type = co.label;
        // A custom label is used when present. Otherwise the standard label for co.type is looked
        // up, with an empty string as the custom label.
        if (TextUtils.isEmpty(type)) {
            type = ContactsContract.CommonDataKinds.Organization.getTypeLabel(host.getResources(), co.type, "").toString();
        }

        StringBuilder sb = new StringBuilder();
        // Empty parts are skipped. Department and title get a newline before them even when the
        // company is empty, and the final trim removes that leading newline: no company,
        // department "Sales" and title "Lead" give "Sales\nLead".
        if (!TextUtils.isEmpty(company)) {
            sb.append(company);
        }
        if (!TextUtils.isEmpty(section)) {
            sb.append("\n");
            sb.append(section);
        }
        if (!TextUtils.isEmpty(title)) {
            sb.append("\n");
            sb.append(title);
        }

        return ListItemFactory.createListItem(host.getActivity().getLayoutInflater(), parent,
                host.getResources().getDrawable(R.drawable.ico_contact_company),
                type, sb.toString().trim());
    }
}
