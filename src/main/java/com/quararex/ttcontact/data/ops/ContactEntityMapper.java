/*
 * Converts a CardInfo, the result of parsing a TCARD string, into a ContactEntity for the rest of
 * the app. Card fields that have no contact counterpart are carried in the Profile: the card id
 * goes to motto and the theme id to workplace. VCardWriter reads these same two fields back to
 * write CARD and T. Each optional item is added only when its source text is non-empty.
 */
package com.quararex.ttcontact.data.ops;

import android.text.TextUtils;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ContactEntityBuilder;

public final class ContactEntityMapper {

    public static ContactEntity toEntity(CardInfo cardInfo) {
        final ContactEntityBuilder builder = ContactEntity.builder();
        builder.setPhotoId(cardInfo.portraitId);

        // The whole card name is stored as the family name with an empty given name, so no attempt
        // is made to split it into parts.
        if (!TextUtils.isEmpty(cardInfo.displayName)) {
            builder.setGivenName("");
            builder.setDisplayName(cardInfo.displayName);
            builder.setFamilyName(cardInfo.displayName);
        }

        ContactEntity.Profile profile = new ContactEntity.Profile();
        profile.nickname = cardInfo.signature;
        profile.motto = cardInfo.cardId;
        profile.gender = cardInfo.status;
        profile.age = cardInfo.cardVersion;
        profile.workplace = cardInfo.getThemeId();
        profile.avatarUrl = cardInfo.portraitId;
        profile.height = (float) cardInfo.latitude;
        profile.weight = (float) cardInfo.longitude;
        // String concatenation writes a null city or street as the text "null" in hometown.
        profile.hometown = cardInfo.city + cardInfo.street;

        AppLog.error(cardInfo.latitude + " " + cardInfo.longitude + " " + cardInfo.city
                + cardInfo.street);

        builder.setProfile(profile);

        // Phone
        if (!TextUtils.isEmpty(cardInfo.mobilePhone)) {
            // VCardWriter writes phone type 2 back as MOBI and type 3 as WORK, so a card survives
            // a round trip through the text format.
            builder.addPhone(2, null, cardInfo.mobilePhone);
        }
        if (!TextUtils.isEmpty(cardInfo.workPhone)) {
            builder.addPhone(3, null, cardInfo.workPhone);
        }

        if (!TextUtils.isEmpty(cardInfo.email)) {
            builder.addEmail(2, null, cardInfo.email);
        }
        // IM
        {

            if (!TextUtils.isEmpty(cardInfo.msn)) { // MSN
                builder.addIm(1, null, 1, null, cardInfo.msn);
            }
            if (!TextUtils.isEmpty(cardInfo.qq)) { // QQ
                builder.addIm(1, null, 4, null, cardInfo.qq);
            }

        }
        // web
        {
            if (!TextUtils.isEmpty(cardInfo.website)) {
                builder.addWebsite(1, null, cardInfo.website);
            }
        }

        // address
        {
            if (!TextUtils.isEmpty(cardInfo.location)) {
                // Only the street slot receives the card location; city, region, country and
                // postcode stay null, and the row id is 0 because no provider row exists yet.
                builder.addPostal(1, null, cardInfo.location, null, null, null, null, 0L);
            }

        }
        // organizations
        {
            // A single organization is added when any one of company, department or position is
            // non-empty, and the other parts may be null.
            if (!TextUtils.isEmpty(cardInfo.company) || !TextUtils.isEmpty(cardInfo.department)
                    || !TextUtils.isEmpty(cardInfo.position)) {
                builder.addOrganization(1, null, cardInfo.company, cardInfo.department, cardInfo.position);
            }

        }

        return builder.build();

    }
}
