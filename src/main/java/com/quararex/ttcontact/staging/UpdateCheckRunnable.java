package com.quararex.ttcontact.staging;

/**
 * Runs the daily update check off the main thread.
 */
final class UpdateCheckRunnable implements Runnable {
    private final TTContactActivity activity;

    UpdateCheckRunnable(TTContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        TTContactActivity.checkForUpdate(activity);
    }
}
