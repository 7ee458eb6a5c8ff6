/*
 * Handles a tap in the call chooser. It reads the "data1" value of the phone entry at the tapped
 * position and, if that is not empty, starts an ACTION_CALL intent for a tel: URI. If starting the
 * activity throws, it shows a short toast instead.
 */
package com.quararex.ttcontact.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.ttcontact.R;

import java.util.HashMap;

final class CallItemClickListener implements DialogInterface.OnClickListener
{
    private PhoneOptionsDialog fragment;
    
    CallItemClickListener(PhoneOptionsDialog ctx) {
        this.fragment = ctx;
    }

    public void onClick(DialogInterface arg0, int position) {
        PhoneOptionsDialog dialog = this.fragment;
        // 拨号
        String phone = (String) ((HashMap) this.fragment.phoneEntries.get(position)).get("data1");
        if(!TextUtils.isEmpty(phone))
        {
            // The number is appended after the scheme as it is, so 5551234 becomes tel:5551234.
            Uri uri = Uri.parse(new StringBuilder().append("tel:").append(phone).toString());
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            try {
                dialog.startActivity(intent);
                return;
            } catch (Exception exception) {
                Toast.makeText(dialog.getActivity(), R.string.no_permission_to_call, Toast.LENGTH_SHORT).show();
            }
        }
        
    }
}
