/*
 * Registers the account: runInBackground logs in with a lookup string through the activity's
 * activator and, when the reply asks for card binding, binds the card, flags the application as
 * registered and counts recovered contacts. onPostTarget dismisses the progress dialog, shows a
 * failure, success, or success-with-count toast, and refreshes the settings list on success.
 */
package com.quararex.ttcontact.settings;

import android.widget.Toast;

import com.quararex.ttcontact.ContactApp;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.response.LoginResponse;
import com.quararex.ttcontact.utils.WeakAsyncTask;

final class AccountRegisterTask extends WeakAsyncTask<String> {

    /**
     * Written only on the card-binding path and read in onPostTarget; it stays 0 otherwise, which
     * selects the plain success message.
     */
    private int recoveredCount;

    public AccountRegisterTask(ContactSettingsActivity activity) {
        super(activity);
    }

    @Override
    protected Object runInBackground(Object target, Object... params) {
        ContactSettingsActivity activity = (ContactSettingsActivity) target;
        String lookup = ((String[])params)[0];
        LoginResponse loginResponse = activity.activator.login(lookup);
        if (loginResponse.needsCardBinding()) {
            activity.activator.bindCard(loginResponse.cardId);
            ((ContactApp)activity.getApplication()).registered = true;
            recoveredCount = activity.activator.countRecoveredContacts(loginResponse.cardId);
        }
        return loginResponse;
    }

    @Override
    protected void onPostTarget(Object target, Object result) {
        ContactSettingsActivity activity = (ContactSettingsActivity) target;
        LoginResponse loginResponse = (LoginResponse) result;
        activity.dismissProgressDialog();
        if (!loginResponse.isSuccess()) {
            Toast.makeText(activity, R.string.regist_failed, Toast.LENGTH_SHORT).show();
        } else {
            if (recoveredCount != 0) {
                // With 3 recovered contacts the format string receives 3 as its argument.
                Toast.makeText(activity, String.format(activity.getString(R.string.regist_success_and_recovery), recoveredCount),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.regist_success, Toast.LENGTH_SHORT).show();
            }

            activity.settingAdapter.notifyDataSetChanged();
        }
    }

}
