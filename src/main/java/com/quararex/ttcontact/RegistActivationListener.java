/*
 * Receives the login result for the registration splash screen. It always starts a new
 * RegisterTask, stored on the activity so RegistCancelListener can cancel it.
 */
package com.quararex.ttcontact;

import com.quararex.ttcontact.activate.ActivationCallback;

final class RegistActivationListener implements ActivationCallback {
    private RegistSplashActivity activity;

    RegistActivationListener(RegistSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivation(int status, String token) {
        // A nonzero status turns into a null token, and with a null token RegisterTask makes no
        // server calls and reports failure.
        if (status != 0) {
            token = null;
        }
        activity.registerTask = new RegisterTask(activity);
        activity.registerTask.execute(new String[] { token });
    }
}
