/*
 * Parses the TCARD text format into a CardInfo. The expected text is the "TCARD" prefix followed
 * by "KEY:value" fields, each ended by ";;", with any ";" inside a value written as "%;". The body
 * is split on ";;", each field is unescaped and cut at its first colon, and known keys are
 * assigned to CardInfo fields. This is the reverse of VCardWriter.toCardString.
 */
package com.quararex.ttcontact.data.vcard;

import android.text.TextUtils;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.data.CardInfo;

/**
 * 按照名片的格式解析
 *
 */
public final class CardParser {

    /**
     * Returns null when the prefix is missing or any field has no colon. The bare string "TCARD"
     * also gives null, because splitting the empty body yields one empty field.
     */
    public static CardInfo parse(String vCard) {

        if (!vCard.startsWith("TCARD")) {
            return null;
        }

        String body = vCard.substring("TCARD".length());

        // parse body
        CardInfo cardInfo = new CardInfo();
        // For example, "TCARDCARD:42;;NAME:A%;B;;" splits into "CARD:42" and "NAME:A%;B", because
        // String.split drops the trailing empty piece.
        String[] fields = body.split(";;");
        for (String field : fields) {
            // Unescaping happens only after splitting, so an escaped semicolon never acts as a
            // separator; the example value "A%;B" becomes "A;B".
            field = field.replace("%;", ";");
            // Cutting at the first colon lets values themselves contain colons; for example,
            // "EMAIL:a:b" gives key EMAIL and value "a:b".
            int index = field.indexOf(":");
            if (index < 0)
                return null;
            String key = field.substring(0, index);
            String value = field.substring(index + 1);
            // A field such as ":x" has an empty key and is skipped without logging.
            if (!TextUtils.isEmpty(key)) {
                if (key.equals("CARD")) // cardId
                    cardInfo.cardId = value;
                else if (key.equals("NAME")) // displayName
                    cardInfo.displayName = value;
                else if (key.equals("MOBI")) // mobile phone
                    cardInfo.mobilePhone = value;
                else if (key.equals("EMAIL")) // email
                    cardInfo.email = value;
                else if (key.equals("COM")) // company
                    cardInfo.company = value;
                else if (key.equals("T")) // themeid
                    cardInfo.setThemeId(value);
                else if (key.equals("WORK")) // work phone
                    cardInfo.workPhone = value;
                else if (key.equals("F_CARD")) {
                    // ignored
                }
                else {
                    // invalid
                    AppLog.error("invalid value" + key);
                }
            }

        }

        return cardInfo;
    }

}
