/*
 * Hosts SmsExchangeFragment as the whole content view and passes it the SMS text, card id and
 * display name from the starting intent's extras. The fields are set right after commit, which
 * runs later, so they are in place before the fragment's onActivityCreated reads displayName.
 * onClick forwards clicks to the fragment's handler.
 */
package com.quararex.ttcontact.flick.exchange.sms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

public class SmsSendActivity extends FragmentActivity {

    public void onClick(View v) {
        fragment.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() must be non-null. A missing key gives null, and a null cardId makes the
        // fragment send the text directly.
        Bundle extras = getIntent().getExtras();
        String smsContent = extras.getString("sms_content");
        String cardId = extras.getString("sms_card_id");
        String displayName = extras.getString("sms_display_name");

        fragment =
                (SmsExchangeFragment) Fragment.instantiate(this, SmsExchangeFragment.class.getName());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();

        fragment.cardId = cardId;
        fragment.smsContent = smsContent;
        fragment.displayName = displayName;

    }

    private SmsExchangeFragment fragment;
}
