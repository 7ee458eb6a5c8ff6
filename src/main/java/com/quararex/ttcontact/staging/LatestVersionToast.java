package com.quararex.ttcontact.staging;

import android.widget.Toast;

import com.quararex.ttcontact.R;

final class LatestVersionToast implements Runnable {
    private SettingsFragment owner;

    LatestVersionToast(SettingsFragment viewGroupActivity) {
        owner = viewGroupActivity;
    }

    @Override
    public final void run() {
        // Uses the fragment's getActivity() as the context for the toast, so the fragment must still be
        // attached when this runs.
        Toast.makeText(owner.getActivity(), R.string.already_latestversion,
                Toast.LENGTH_SHORT).show();
    }
}
