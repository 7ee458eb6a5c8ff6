package com.quararex.ttcontact.data.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.quararex.ttcontact.data.CardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card text that a scanned QR code carries, read back into a card. */
@RunWith(RobolectricTestRunner.class)
public class CardParserTest {

    @Test
    public void readsTheFieldsOfAScannedCard() {
        CardInfo card = CardParser.parse("TCARDCARD:42;;NAME:Li Lei;;MOBI:13800000000;;COM:Acme%;Sons");
        assertEquals("42", card.cardId);
        assertEquals("Li Lei", card.displayName);
        assertEquals("13800000000", card.mobilePhone);
        assertEquals("Acme;Sons", card.company);
    }

    @Test
    public void refusesTextThatIsNoCard() {
        assertNull(CardParser.parse("BEGIN:VCARD"));
        assertNull(CardParser.parse("TCARDCARD:42;;NAME"));
    }
}
