/*
 * Click handler for a recent-call row that opens the matching contact's record. Named entries are
 * resolved through the contacts provider's phone lookup, and unnamed numbers go to dialog 8 with
 * the number.
 */
package com.quararex.ttcontact.staging;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

final class ContactLookupClickListener
  implements View.OnClickListener
{
  private RecentCallsAdapter holder;

  ContactLookupClickListener(RecentCallsAdapter adapter)
  {
    this.holder = adapter;
  }
  @Override
  public final void onClick(View v) {
    CallRecordTag tag = (CallRecordTag)v.getTag();
    String name = tag.name;
    String phoneNumber = tag.number;

    // A non-null name marks a number that belongs to a saved contact, so the handler looks up its
    // id instead of offering dialog 8.
    if (name != null) {
      String contactId = null;
      // Only the contact id column is needed from the lookup.
      String[] projection = { "_id" };

      Uri phoneUri = Uri.withAppendedPath(
        ContactsContract.PhoneLookup.CONTENT_FILTER_URI, 
        Uri.encode(phoneNumber));

      ContentResolver resolver = this.holder.activity.context.getContentResolver();
      Cursor cursor = resolver.query(phoneUri, projection, null, null, null);

      // Only the first matching row is used. If several contacts share the number, the first one
      // the provider returns wins.
      if (cursor.moveToFirst()) {
        contactId = cursor.getString(0);
      }
      cursor.close();

      // When the lookup finds no row, nothing happens on click.
      if (contactId != null) {
        long id = Long.parseLong(contactId);
        this.holder.activity.showRecordDialog(id);
      }
    } else {
      this.holder.activity.showDialog(8, phoneNumber);
    }
  }
}
