/*
 * Receives the outcome of activation: a zero error code with a non-empty code starts a RecoverTask
 * for that code, and any other result closes the verifying dialog and redraws the settings list.
 */
package com.quararex.ttcontact.staging;

import android.text.TextUtils;

import com.quararex.ttcontact.activate.ActivationCallback;

final class ActivateCallback implements ActivationCallback {
    private SettingsFragment host;

    ActivateCallback(final SettingsFragment owner) {
        this.host = owner;
    }

    @Override
    public final void onActivation(final int errorCode, final String activationCode) {
        if (errorCode == 0 && !TextUtils.isEmpty(activationCode)) {
            new RecoverTask(this.host).execute(activationCode);
        } else {
            SettingsFragment.dismissVerifyingDialog(this.host);
            this.host.adapter.notifyDataSetChanged();
        }
    }
}
