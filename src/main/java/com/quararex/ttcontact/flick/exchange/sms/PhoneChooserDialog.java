/*
 * Shows an alert dialog listing a contact's phone numbers, read from the "phones" argument as a
 * list of maps and labelled by ContactUtils.formatPhoneLabels. Taps on items go to a
 * PhoneItemClickListener given this dialog. The listener passed to setPhoneSelectedListener is
 * kept in dismissListener, so setArguments and that setter must both be called before the dialog
 * is shown.
 */
package com.quararex.ttcontact.flick.exchange.sms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.contact.ContactUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class PhoneChooserDialog extends DialogFragment {

    /**
     * 接收此事件并在listener得到被选择号码
     */
    public final void setPhoneSelectedListener(
            DialogInterface.OnClickListener smsContactDialog) {
        dismissListener = smsContactDialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        ArrayList<HashMap<String, String>> phones = (ArrayList) args
                .getSerializable("phones");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sms_to);
        builder.setItems(ContactUtils.formatPhoneLabels(phones), new PhoneItemClickListener(this));
        return builder.create();
    }

    DialogInterface.OnClickListener dismissListener;
}
