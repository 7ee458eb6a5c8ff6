/*
 * Sends a card by SMS to one number. The background step asks the server to send for the card id
 * passed to execute and, on success, takes the returned invitation id. It then builds the text
 * from the fragment's smsContent and sends it through ContactUtils, whether or not the server call
 * succeeded. onPostTarget shows a completion toast using the application context captured at
 * construction.
 */
package com.quararex.ttcontact.flick.exchange.sms;

import android.content.Context;
import android.widget.Toast;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.InvitationIdResponse;
import com.quararex.ttcontact.contact.ContactUtils;
import com.quararex.ttcontact.utils.WeakAsyncTask;

final class SendCardSmsTask extends WeakAsyncTask<String> {

    public SendCardSmsTask(SmsExchangeFragment fragment, String contactPhoneNumber) {
        super(fragment);
        context = fragment.getActivity().getApplicationContext();
        phoneNumber = contactPhoneNumber;
    }

    @Override
    protected final Object runInBackground(Object target, Object... params) {
        SmsExchangeFragment fragment = (SmsExchangeFragment) target;
        String[] cardId = (String[]) params;
        TtContactApi api = new TtContactApi(
                fragment.getActivity().getApplicationContext());

        InvitationIdResponse response = api.sendSms(phoneNumber, cardId[0]);
        // Stays null when the response fails, so CardTextBuilder leaves out the invitation suffix.
        String invitationId = null;
        if (ResponseChecks.isSuccess(response)) {
            invitationId = response.invitationId;
        }

        String contactText = CardTextBuilder.buildCardText(fragment.smsContent,
                invitationId);
        ContactUtils.sendMultipartSms(phoneNumber, contactText);

        return null;
    }

    @Override
    protected final void onPostTarget(Object target, Object result) {
        Toast.makeText(context, R.string.send_complete, Toast.LENGTH_SHORT)
                .show();
    }

    private Context context;
    private String phoneNumber;
}
