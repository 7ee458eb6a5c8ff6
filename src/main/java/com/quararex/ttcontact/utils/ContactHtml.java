/*
 * Renders a contact's business card as an XHTML page. A constructor copies fields from either a
 * ContactSummary or a CardInfo, setPortrait and setName may then override the portrait source and
 * the name, and toHtml fills a fixed template. The template loads its stylesheet from the app
 * assets under theme/<themeId>/style.css and shows two phone slots, email and location. Text
 * fields are HTML-encoded before insertion, while the density and the theme id go in as given.
 */
package com.quararex.ttcontact.utils;

import android.text.TextUtils;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.ContactSummary;

public final class ContactHtml {
    private String portrait = "";
    private String theme;
    private String name = "";
    private String position = "";
    private String department = "";
    private String company = "";
    private String signature = "";
    private ContactSummary.Phone mobilePhone;
    private ContactSummary.Phone officePhone;
    private String email = "";
    private String location = "";

    /**
     * The summary's first and second items fill the mobile and office phone slots unchanged,
     * labels included; either may be null.
     */
    public ContactHtml(ContactSummary contactSummary) {
        this.theme = contactSummary.getThemeId();
        this.name = contactSummary.displayName;
        this.position = contactSummary.position;
        this.department = contactSummary.department;
        this.company = contactSummary.company;
        this.signature = contactSummary.signature;
        this.mobilePhone = contactSummary.firstItem;
        this.officePhone = contactSummary.secondItem;
        this.email = contactSummary.email;
        this.location = contactSummary.location;
    }

    public ContactHtml(CardInfo cardInfo) {
        this.theme = cardInfo.getThemeId();
        AppLog.info(this.theme);
        this.name = cardInfo.displayName;
        this.position = cardInfo.position;
        this.department = cardInfo.department;
        this.company = cardInfo.company;
        this.signature = cardInfo.signature;
        // Only non-empty numbers become Phone entries, each with type 0 and the fixed label for
        // mobile ("手机") or office phone ("办公电话"). An empty number leaves its slot null.
        if (!TextUtils.isEmpty(cardInfo.mobilePhone)) {
            this.mobilePhone = new ContactSummary.Phone(0, "手机", cardInfo.mobilePhone);
        }
        if (!TextUtils.isEmpty(cardInfo.workPhone)) {
            this.officePhone = new ContactSummary.Phone(0, "办公电话", cardInfo.workPhone);
        }
        this.email = cardInfo.email;
        this.location = cardInfo.location;
    }

    /**
     * A missing phone shows the generic label "电话" with an empty value, so both phone slots always
     * render.
     */
    private static String phoneLabel(ContactSummary.Phone phone) {
        return phone == null ? "电话" : phone.label;
    }

    private static String phoneValue(ContactSummary.Phone phone) {
        return phone == null ? "" : phone.number;
    }

    // Escapes contact text placed into the card page.
    private static String escapeHtml(String text) {
        // A null field stays null here, and String.format writes a null argument as the text
        // "null".
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * The value ends up, encoded, in the img element's src attribute.
     */
    public final void setPortrait(String str) {
        this.portrait = str;
    }

    /**
     * A null name is ignored, which keeps the name copied by the constructor.
     */
    public final void setName(String name) {
        if (name != null) {
            this.name = name;
        }
    }

    /**
     * density becomes the viewport's initial-scale. The arguments follow the order of the %s
     * placeholders, so a new field must be added at the same position in both the template and
     * this list.
     */
    public final String toHtml(String density) {
        return String.format(
                "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/><meta name=\"format-detection\" content=\"telephone=no\"/><meta name=\"format-detection\" content=\"email=no\"/><meta name=\"viewport\" content=\"format-detection=no,initial-scale=%s, target-densitydpi=device-dpi\" /><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/theme/%s/style.css\"/></head><body><img id=\"portrait\" src=\"%s\"><div id=\"name\">%s</div><div id=\"work\"><div id=\"position\">%s</div><div id=\"department\">%s</div><div id=\"company\">%s</div></div><div id=\"signature\">%s</div><div id=\"slots\"><div class=\"slot\"><div class=\"slot_key\">%s：</div><div class=\"slot_value\">%s</div></div><div class=\"slot\"><div class=\"slot_key\">%s：</div><div class=\"slot_value\">%s</div></div><div class=\"slot\"><div class=\"slot_key\">电子邮箱：</div><div class=\"slot_value\">%s</div></div><div class=\"slot\"><div class=\"slot_key\">所在地：</div><div class=\"slot_value\">%s</div></div></div></body></html>",
                density,
                this.theme,
                escapeHtml(this.portrait),
                escapeHtml(this.name),
                escapeHtml(this.position),
                escapeHtml(this.department),
                escapeHtml(this.company),
                escapeHtml(this.signature),
                escapeHtml(phoneLabel(this.mobilePhone)),
                escapeHtml(phoneValue(this.mobilePhone)),
                escapeHtml(phoneLabel(this.officePhone)),
                escapeHtml(phoneValue(this.officePhone)),
                escapeHtml(this.email),
                escapeHtml(this.location));
    }
}
