package com.quararex.ttcontact.staging;

import android.view.View;

/**
 * Opens a contact whose id is stored as a decimal string in the view tag.
 */
final class ContactClickListener implements View.OnClickListener
{
  private DialerAdapter holder;

  ContactClickListener(DialerAdapter paramDialerAdapter)
  {
    this.holder = paramDialerAdapter;
  }
  @Override
  public final void onClick(View paramView) { long contactId = Long.parseLong((String)paramView.getTag());
    this.holder.owner.showRecordDialog(contactId);
  }
}
