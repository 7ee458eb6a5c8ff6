/*
 * Hosts a QrShowFragment over the whole content area and passes it the launching intent's extras
 * as arguments. When the activity is re-created, it looks up the restored fragment instead of
 * adding a second one.
 */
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

        // After a configuration change, the fragment manager has already put the fragment back at
        // this container.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
        if (fragment == null) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = Fragment.instantiate(this,
                QrShowFragment.class.getName(),getIntent().getExtras());

        transaction.add(android.R.id.content, fragment);

        transaction.commit();
        }

    }


}
