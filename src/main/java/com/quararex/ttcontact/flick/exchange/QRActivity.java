package com.quararex.ttcontact.flick.exchange;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class QRActivity extends FragmentActivity {

    private Fragment fragment;
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is built from the class name with the activity's own extras as its
        // arguments.
        android.support.v4.app.ab transaction = h().a();
        fragment = Fragment.a(this,
                QrShowFragment.class.getName(),getIntent().getExtras());

        transaction.a(fragment);

        transaction.b();

    }


}
