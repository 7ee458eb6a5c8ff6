/*
 * Plain holder for a row's title, subtitle and a count.
 */
package com.quararex.ttcontact.contact;

final class ContactRow
{
    CharSequence title;

    CharSequence subtitle;

    int count;

}
