/*
 * Click handler that opens the record dialog for the contact id stored as the clicked view's tag.
 */
package com.quararex.ttcontact.staging;

import android.view.View;

final class ContactClickListener implements View.OnClickListener
{
  private DialerAdapter holder;

  ContactClickListener(DialerAdapter adapter)
  {
    this.holder = adapter;
  }
  @Override
  public final void onClick(View view) { long contactId = Long.parseLong((String)view.getTag());
    this.holder.owner.showRecordDialog(contactId);
  }
}
