/*
 * Shows a card received through an exchange. It reads the intent's card_type extra, wraps the
 * payload in an IncomingCardFragment with remapped arguments, and places that fragment over the
 * whole content area. Intent type 1 carries a serializable CardInfo and type 2 a parcelable
 * ContactEntity. The activity keeps the fragment as its click listener so that onClick handlers
 * declared in the layout reach it.
 */
package com.quararex.ttcontact.flick.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.data.ContactEntity;
import com.quararex.ttcontact.data.ops.ContactStore;

public class IncomingCardActivity extends FragmentActivity {
    private View.OnClickListener clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IncomingCardFragment cardFragment = null;
        // Starts a fragment transaction that puts the card fragment in place of any restored one
        // and then commits it.
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        int type = bundle.getInt("card_type");
        // The intent's numbering is shifted down by one for the fragment: 1 becomes fragment type
        // 0 and 2 becomes fragment type 1, the values IncomingCardFragment reads.
        switch (type) {
            case 1: {
                CardInfo card = (CardInfo) bundle.getSerializable("card_info");

                cardFragment = new IncomingCardFragment();
                Bundle fragmentBundle = new Bundle();
                // A missing card is only logged, and the null is still placed in the fragment
                // arguments.
                if(card==null){
                    AppLog.error("card is null");
                }
                fragmentBundle.putSerializable("card_info", card);
                fragmentBundle.putInt("card_type", 0);
                cardFragment.setArguments(fragmentBundle);
            }
            break;
            case 2: {
                ContactEntity contact = bundle.getParcelable("card_info");
                ContactStore.toSummary(this, contact);
                cardFragment = new IncomingCardFragment();
                Bundle fragmentBundle = new Bundle();
                // As with the card case, a missing contact is only logged and still passed on.
                if(contact==null){
                    AppLog.error("contact is null");
                }
                fragmentBundle.putParcelable("card_info", contact);
                fragmentBundle.putInt("card_type", 1);
                cardFragment.setArguments(fragmentBundle);
            }
            break;
        }
        // Keeping the fragment here lets onClick below pass the layout's button clicks on to it.
        clickListener = cardFragment;
        transaction.replace(android.R.id.content, cardFragment);
        transaction.commit();
    }

    // Clicks from the layout are forwarded to the card fragment
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

}
