/*
 * On confirmation, dials the owner's number prefixed with whatever was typed into the dialog's
 * edit field.
 */
package com.quararex.ttcontact.staging;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.contact.ContactUtils;

final class SendMessageListener
  implements DialogInterface.OnClickListener
{
  private CallDialogFragment owner;
  private final View dialogView;

  SendMessageListener(CallDialogFragment owner, View dialogView)
  {
    this.owner = owner;
    this.dialogView = dialogView;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // The field is read when the button is pressed, so the latest input is used.
    String str = ((EditText)dialogView.findViewById(R.id.edit)).getText().toString();
    ContactUtils.dialNumber(owner.context, str + owner.number);
  }
}
