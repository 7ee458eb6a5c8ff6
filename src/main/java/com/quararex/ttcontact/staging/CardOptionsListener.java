/*
 * Maps the four items of a card options dialog to actions: a copy through the dialer, an SMS to
 * the owner's number, a follow-up dialog of kind 4, or opening the contact's text entity.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;

import com.quararex.ttcontact.contact.ContactUtils;

final class CardOptionsListener
  implements DialogInterface.OnClickListener
{
  private CallDialogFragment owner;
  private final DialerFragment handler;

  CardOptionsListener(CallDialogFragment owner, DialerFragment dialer)
  {
    this.owner = owner;
    this.handler = dialer;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    default:
      return;
    case 0:
      this.handler.copyToClipboard();
      return;
    case 1:
      ContactUtils.sendSms(owner.context, owner.number);
      return;
    case 2:
      CallDialogFragment.newInstance(4, owner.number.toString()).show(owner.getFragmentManager(), String.valueOf(4));
      return;
    // Index 3 falls through to the call below; any other index has already returned.
    case 3:
    }
    ContactUtils.openTextEntity(owner.context, owner.contactId);
  }
}
