/*
 * Registration step for RegistSplashActivity. Given a login token, runInBackground loads the
 * user's info, stores the contact count, restores the card and the missing contacts when the
 * response needs card binding, and reports the result to OpenApi. Afterwards onPostTarget closes
 * dialog 0 and shows a success toast, which includes the recovered count when it is nonzero. It
 * then moves on to the guide in both outcomes. recoveredCount carries the number from the
 * background phase to the post phase.
 */
package com.quararex.ttcontact;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.ttcontact.api.response.LoginResponse;
import com.quararex.ttcontact.utils.WeakAsyncTask;
import com.quararex.woa.openapi.OpenApi;

final class RegisterTask extends WeakAsyncTask<String> {

    private int recoveredCount;
    private ContactApp app;

    public RegisterTask(RegistSplashActivity target) {
        super(target);
        // The Application is taken here, on the thread that builds the task, for use by the
        // background code.
        app = (ContactApp) target.getApplication();
    }

    @Override
    protected final Object runInBackground(Object target, Object... params) {
        RegistSplashActivity activity = (RegistSplashActivity) target;

        // Params arrive as a one-element array; the token is null when activation reported a
        // nonzero status.
        final String token = ((String[]) params)[0];
        Boolean isSuccess = false;
        if (token != null) {
            // loadUserInfo also saves the user id, phone number and, for card binding, the card id
            // and xmpp token to tt_settings.
            final LoginResponse data = activity.activationManager.loadUserInfo(token);
            final SharedPreferences.Editor editor = (activity.getSharedPreferences("tt_settings", Context.MODE_PRIVATE)).edit();
            editor.putInt("contacts_count", data.contactsCount);
            editor.commit();
            AppLog.debug("woaCode:" + data.serverCode);
            AppLog.debug("woaToken received: " + !TextUtils.isEmpty(data.token));

            // For card-binding responses, the card file is saved and missing contacts are
            // imported, and their count is shown in the toast later. Only successes without card
            // binding log user_register_done.
            if (data.needsCardBinding()) {
                activity.activationManager.saveCardFile(data.cardId);
                recoveredCount = activity.activationManager.syncContacts(data.cardId);
            } else if (data.isSuccess()) {
                app.getHelper(activity).logEvent("user_register_done", "");
            }

            if (!TextUtils.isEmpty(data.token) && "0".equals(data.serverCode)) {

            }
            // Called for every response, whether it succeeded or not, so OpenApi always receives
            // the server code and token.
            OpenApi.onLoginFeedback(activity, data.serverCode, data.token);

            isSuccess = data.isSuccess();
        }
        return isSuccess;
    }

    @Override
    protected final void onPostTarget(Object target, Object result) {
        RegistSplashActivity activity = (RegistSplashActivity) target;
        Boolean isSuccess = (Boolean) result;
        try {
            // dismissDialog throws when dialog 0 was never shown through showDialog. The exception
            // is swallowed so navigation still happens.
            activity.dismissDialog(0);
        } catch (Exception ignored) {
        }
        if (isSuccess) {
            if (recoveredCount != 0) {
                // The count is formatted into regist_success_and_recovery; for example, 12
                // imported cards put 12 into the message.
                Toast.makeText(activity,
                        String.format(activity.getString(R.string.regist_success_and_recovery), recoveredCount),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.regist_success, Toast.LENGTH_SHORT).show();
            }
            activity.goToGuide();
        } else {
            activity.goToGuide();
        }
    }
}
