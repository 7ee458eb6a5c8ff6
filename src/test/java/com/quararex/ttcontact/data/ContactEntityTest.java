package com.quararex.ttcontact.data;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.quararex.ttcontact.data.vcard.ContactEntityParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scanned contact handed to the incoming-card screen in a bundle keeps what it carries. */
@RunWith(RobolectricTestRunner.class)
public class ContactEntityTest {

    @Test
    public void aParcelledContactKeepsItsNameAndAccounts() {
        ContactEntityBuilder builder = ContactEntity.builder();
        builder.addIm(1, null, 4, "QQ", "12345");
        ContactEntity entity = new ContactEntityParser().parse("TCONNAME:Li Lei;;MOBI:138;;COM:Acme;;");
        entity.imAccounts.addAll(builder.build().imAccounts);
        entity.profile.avatarUrl = "p9";

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(entity, 0);
        parcel.setDataPosition(0);
        ContactEntity copy = parcel.readParcelable(ContactEntity.class.getClassLoader());

        assertEquals("Li Lei", copy.structuredName.displayName);
        assertEquals(entity.phones, copy.phones);
        assertEquals("Acme", copy.organizations.get(0).company);
        assertEquals(4, copy.imAccounts.get(0).protocol);
        assertEquals("p9", copy.profile.avatarUrl);
    }

    @Test
    public void anEmptyAddressComparesWithoutACity() {
        assertEquals(new ContactEntity.Address(), new ContactEntity.Address());
    }
}
