package com.quararex.ttcontact.staging;

import android.widget.Toast;

import com.quararex.ttcontact.R;

/**
 * Tells the user the installed version is already the latest.
 */
final class LatestVersionToast2 implements Runnable {
    private SettingsFragment host;

    LatestVersionToast2(final SettingsFragment owner) {
        this.host = owner;
    }

    @Override
    public final void run() {
        // Duration 0 is the short toast length.
        Toast.makeText(this.host.getActivity(), R.string.already_latestversion, Toast.LENGTH_SHORT).show();
    }
}
