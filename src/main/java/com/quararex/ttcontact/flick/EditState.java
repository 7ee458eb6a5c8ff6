package com.quararex.ttcontact.flick;

import com.quararex.ttcontact.data.CardInfo;

import java.io.Serializable;

/**
 * The card editor's field texts and file flags, kept under "key" across a recreation of
 * CardEditActivity.
 */
final class EditState implements Serializable {
    private static final long serialVersionUID = 1L;

    String displayName, signature, cellPhone, workPhone, email, company, department, position, school,
            address, website, qq, msn;

    boolean portraitExists, cardFileExists;

    CardInfo originalCard;
}
