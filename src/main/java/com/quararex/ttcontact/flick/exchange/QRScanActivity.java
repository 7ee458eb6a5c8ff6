/*
 * Hosts a ScanFragment over the whole content area. When state is being restored it returns early,
 * because the fragment manager puts back the fragment that was added before.
 */
package com.quararex.ttcontact.flick.exchange;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quararex.ttcontact.flick.exchange.zxing.ScanFragment;

public class QRScanActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(android.R.id.content, new ScanFragment());
        transaction.commit();
    }


}
