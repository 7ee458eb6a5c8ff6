/*
 * Parses the TCON text format written by VCardWriter.toVCard into a ContactEntity. The body is
 * split on ";;", "%;" is turned back into ";", and each field is cut at its first colon. Name,
 * phone and email fields go straight to the builder. The company, department and title parts are
 * collected in fields, and one work organization is added from them after the loop.
 */
package com.quararex.ttcontact.data.vcard;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ContactEntityBuilder;

public final class ContactEntityParser {
    /**
     * The organization parts are collected here so that COM, DEP and TITLE can arrive in any order
     * and still form a single organization entry.
     */
    private String organization = null;
    private String department = null;
    private String title = null;

    /**
     * Returns null when the "TCON" prefix is missing or any field has no colon. Repeated MOBI,
     * HOME, FAX, WORK or EMAIL fields each add another entry.
     */
    public final ContactEntity parse(String vCard) {
        if (!vCard.startsWith("TCON")) {
            return null;
        }
        String body = vCard.substring("TCON".length());

        // parse body
        ContactEntityBuilder builder = ContactEntity.builder();
        String[] fields = body.split(";;");
        for (String field : fields) {
            field = field.replace("%;", ";");
            int index = field.indexOf(":");
            if (index < 0)
                return null;
            String key = field.substring(0, index);
            String value = field.substring(index + 1);
            if (!TextUtils.isEmpty(key)) {
                // A repeated NAME calls setDisplayName again with the later value.
                if (key.equals("NAME"))
                    builder.setDisplayName(value);
                else if (key.equals("MOBI"))
                    builder.addPhone(Phone.TYPE_MOBILE, null, value);
                else if (key.equals("HOME"))
                    builder.addPhone(Phone.TYPE_HOME, null, value);
                else if (key.equals("FAX"))
                    builder.addPhone(Phone.TYPE_FAX_HOME, null, value);
                else if (key.equals("WORK"))
                    builder.addPhone(Phone.TYPE_WORK, null, value);
                else if (key.equals("EMAIL"))
                    builder.addEmail(Email.TYPE_WORK, null, value);
                else if (key.equals("COM")) // organization
                    organization = value;
                else if (key.equals("DEP")) // department
                    department = value;
                else if (key.equals("TITLE")) // title
                    title = value;
                else {
                    // invalid
                    AppLog.error("invalid value" + key);
                }
            }
        }

        // The organization is added when any part is non-null, even if the other parts are null.
        // For example, "TITLE:Chief;;" alone gives an organization with only a title.
        if (organization != null || department != null | title != null) {
            builder.addOrganization(Organization.TYPE_WORK, null, organization, department, title);
        }

        return builder.build();
    }

}
