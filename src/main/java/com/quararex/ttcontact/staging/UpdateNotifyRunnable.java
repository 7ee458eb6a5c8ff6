package com.quararex.ttcontact.staging;

/**
 * Shows the update dialog on the main thread once the check found a new version.
 */
final class UpdateNotifyRunnable implements Runnable {
    private final TTContactActivity activity;

    UpdateNotifyRunnable(TTContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        TTContactActivity.showUpdateDialog(activity);
    }
}
