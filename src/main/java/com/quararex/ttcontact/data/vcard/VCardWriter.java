/*
 * Serializes contacts into the compact text read by CardParser and ContactEntityParser. Each field
 * is written as "TAG:value;;" after a "TCARD" or "TCON" header, and semicolons inside values are
 * escaped as "%;". toVCard writes a ContactEntity; it picks the TCARD header only when both the
 * profile motto and the given cardId are non-empty. toCardString always writes TCARD from a
 * CardInfo. Both methods go through appendField, which drops empty values.
 */
package com.quararex.ttcontact.data.vcard;

import android.text.TextUtils;

import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ContactEntity.Organization;
import com.quararex.ttcontact.data.ContactEntity.TypeValue;

import java.util.ArrayList;

public final class VCardWriter {

    /**
     * info.profile is read before anything else, so the entity must carry a profile. In TCARD
     * output, CardParser only assigns CARD, NAME, MOBI, EMAIL, COM, T and WORK; it logs and drops
     * any HOME, FAX, DEP or TITLE fields.
     */
    public static String toVCard(ContactEntity info, String cardId) {

        StringBuilder buffer = new StringBuilder();

        // cardproperties
        if (!TextUtils.isEmpty(info.profile.motto) && !TextUtils.isEmpty(cardId)) {
            buffer.append("TCARD");
            appendField(buffer, "CARD", info.profile.motto);
            appendField(buffer, "F_CARD", cardId);
            appendField(buffer, "T", info.profile.workplace); // themeid
        }
        else
            buffer.append("TCON");

        // name
        appendField(buffer, "NAME", info.structuredName.displayName);

        // phones
        for (TypeValue value : info.phones) {
            String label;
            // Maps phone types 1, 2 and 3 to HOME, MOBI and WORK, and both 4 and 5 to FAX. Any
            // other type is written as HOME. ContactEntityParser reads FAX back as
            // Phone.TYPE_FAX_HOME, so a type-4 phone returns as a home fax.
            switch (value.type) {
                case 1:
                    label = "HOME";
                    break;
                case 2:
                    label = "MOBI";
                    break;
                case 3:
                    label = "WORK";
                    break;
                case 4:
                case 5:
                    label = "FAX";
                    break;
                default:
                    label = "HOME";
                    break;
            }
            appendField(buffer, label, value.value);
        }

        // email
        for (TypeValue value : info.emails) {
            appendField(buffer, "EMAIL", value.value);
        }

        // organization 仅仅包含第一个
        ArrayList<Organization> orgs = info.organizations;
        if (orgs.size() > 0) {
            // Empty parts of the first organization are left out by appendField, so a company-only
            // organization writes just COM.
            Organization org = orgs.get(0);
            appendField(buffer, "COM", org.company);
            appendField(buffer, "DEP", org.department);
            appendField(buffer, "TITLE", org.title);
        }

        return buffer.toString();
    }

    /**
     * A null or empty value writes nothing, so that tag is absent from the output. For example,
     * tag NAME with value "a;b" appends "NAME:a%;b;;".
     */
    private static void appendField(StringBuilder buffer, String tag, String value) {
        if (!TextUtils.isEmpty(value)) {
            buffer.append(tag).append(":").append(value.replace(";", "%;")).append(";;");
        }
    }

    /**
     * With every field empty, the result is just "TCARD", which CardParser.parse rejects by
     * returning null.
     */
    public static String toCardString(CardInfo cardInfo) {

        StringBuilder buffer = new StringBuilder();

        // cardproperties
        buffer.append("TCARD");
        appendField(buffer, "CARD", cardInfo.cardId);
        appendField(buffer, "NAME", cardInfo.displayName);
        appendField(buffer, "MOBI", cardInfo.mobilePhone);
        appendField(buffer, "WORK", cardInfo.workPhone);
        appendField(buffer, "EMAIL", cardInfo.email);
        appendField(buffer, "COM", cardInfo.company);
        appendField(buffer, "T", cardInfo.getThemeId()); // themeid
        return buffer.toString();

    }
}
