/*
 * Reacts to an item picked in a call dialog by dialing the owner's number with a fixed prefix or
 * by opening a further dialog.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;

import com.quararex.ttcontact.contact.ContactUtils;

final class CallForwardListener
  implements DialogInterface.OnClickListener
{
  private CallDialogFragment owner;

  CallForwardListener(CallDialogFragment owner)
  {
    this.owner = owner;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    default:
      return;
    case 0:
      ContactUtils.dialNumber(owner.context, "17951" + owner.number);
      return;
    case 1:
      ContactUtils.dialNumber(owner.context, "12593" + owner.number);
      return;
    // Index 2 leaves the switch and reaches the kind 5 dialog below, tagged "5"; any other index
    // has already returned.
    case 2:
    }
    CallDialogFragment.newInstance(5, owner.number).show(owner.getFragmentManager(), String.valueOf(5));
  }
}
