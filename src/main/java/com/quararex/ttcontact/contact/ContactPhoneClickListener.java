/*
 * Click handler for one number in a contact dialog: the phone row dials it, and the SMS row passes
 * it to the dialog's callback when one is set. Every click then dismisses the dialog.
 */
package com.quararex.ttcontact.contact;

import android.view.View;

import com.quararex.ttcontact.R;

final class ContactPhoneClickListener implements View.OnClickListener {
    private ContactDetailDialog dialog;
    private final String number;

    ContactPhoneClickListener(ContactDetailDialog dialog, String number) {
        this.dialog = dialog;
        this.number = number;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.root_phone:
            ContactUtils.dialNumber(dialog.getContext(), (CharSequence) number);
            break;
        case R.id.image_sms_root:
            if (dialog.callback != null) {
                dialog.callback.onResult(this.number);
            }
            break;
        // Clicks on other views only dismiss the dialog.
        default:
            break;
        }
        dialog.dismiss();
    }
}
