package com.quararex.ttcontact.data.ops;

import android.content.Context;
import android.content.res.Resources;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ContactSummary;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Makes the card-view summary of a contact that is not stored yet, with the same choices as
 * ContactSummaryLoader: two phones (sorted), the first organization, email and address, and the
 * profile's signature, theme and update flag.
 */
public final class ContactStore {

    public static ContactSummary toSummary(Context context, ContactEntity entity) {
        ContactSummary summary = new ContactSummary();
        Resources r = context.getResources();
        summary.displayName = entity.structuredName.displayName;

        ArrayList<ContactSummary.Phone> phones = new ArrayList<ContactSummary.Phone>();
        for (int i = 0; i < entity.phones.size() && i < 2; i++) {
            ContactEntity.TypeValue phone = entity.phones.get(i);
            CharSequence label = Phone.getTypeLabel(r, phone.type, phone.label);
            phones.add(new ContactSummary.Phone(phone.type, label.toString(), phone.value));
        }
        Collections.sort(phones);
        if (phones.size() > 0) {
            summary.firstItem = phones.get(0);
        }
        if (phones.size() > 1) {
            summary.secondItem = phones.get(1);
        }

        if (entity.organizations.size() > 0) {
            ContactEntity.Organization org = entity.organizations.get(0);
            summary.company = org.company;
            summary.department = org.department;
            summary.position = org.title;
        }
        if (entity.emails.size() > 0) {
            summary.email = entity.emails.get(0).value;
        }
        if (entity.addresses.size() > 0) {
            summary.location = entity.addresses.get(0).street;
        }
        summary.signature = entity.profile.nickname;
        summary.setThemeId(entity.profile.workplace);
        summary.hasUpdate = entity.profile.visible;
        return summary;
    }
}
