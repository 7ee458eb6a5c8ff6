package com.quararex.ttcontact.data.vcard;

import static org.junit.Assert.assertEquals;


import com.quararex.ttcontact.data.CardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR text of my card reads back as the same card. */
@RunWith(RobolectricTestRunner.class)
public class VCardWriterTest {

    @Test
    public void myCardTextReadsBackAsMyCard() {
        CardInfo card = new CardInfo();
        card.cardId = "42";
        card.displayName = "Li Lei";
        card.mobilePhone = "13800000000";
        card.workPhone = "010-1234";
        card.email = "li@example.com";
        card.company = "Acme;Sons";
        card.setThemeId("3");

        String text = VCardWriter.toCardString(card);
        CardInfo read = CardParser.parse(text);

        assertEquals("TCARDCARD:42;;NAME:Li Lei;;MOBI:13800000000;;WORK:010-1234;;EMAIL:li@example.com;;COM:Acme%;Sons;;T:3;;", text);
        assertEquals("42", read.cardId);
        assertEquals("Li Lei", read.displayName);
        assertEquals("13800000000", read.mobilePhone);
        assertEquals("010-1234", read.workPhone);
        assertEquals("li@example.com", read.email);
        assertEquals("Acme;Sons", read.company);
        assertEquals("3", read.getThemeId());
    }
}
