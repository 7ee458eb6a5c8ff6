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

  SendMessageListener(CallDialogFragment paramCallDialogFragment, View paramView)
  {
    this.owner = paramCallDialogFragment;
    this.dialogView = paramView;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Whatever is typed in the edit field goes in front of the number. An empty field dials the
    // number alone.
    String str = ((EditText)dialogView.findViewById(R.id.edit)).getText().toString();
    ContactUtils.dialNumber(owner.context, str + owner.number);
  }
}
