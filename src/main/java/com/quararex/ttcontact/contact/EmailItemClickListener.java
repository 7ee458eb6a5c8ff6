/*
 * Handles a tap in the email chooser. It takes the address at the tapped index from the dialog's
 * emailAddresses and, if it is not empty, opens a mailto ACTION_SENDTO intent when some app can
 * handle it; otherwise it shows a short toast.
 */
package com.quararex.ttcontact.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.utils.NetworkUtils;

final class EmailItemClickListener implements DialogInterface.OnClickListener
{
    private PhoneOptionsDialog fragment;
    
    EmailItemClickListener(PhoneOptionsDialog ctx) {
        this.fragment = ctx;
    }

    public void onClick(DialogInterface arg0, int position) {
        String email = this.fragment.emailAddresses[position];
        if(!TextUtils.isEmpty(email)) {
            // Uri.fromParts escapes the address as the scheme-specific part instead of joining it
            // onto the scheme as raw text.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
            Context ctx = this.fragment.getActivity().getApplicationContext();
            // Checking first avoids the exception that startActivity throws when no app handles
            // the intent.
            boolean intentAvailable = NetworkUtils.isIntentAvailable(ctx, intent);
            if(intentAvailable)
            {
                this.fragment.startActivity(intent);
                return;
            }
            Toast.makeText(ctx, R.string.no_aviable_email_client, Toast.LENGTH_SHORT).show();
        }
    }

}
