package com.quararex.ttcontact.flick;

/**
 * Starts a new location upload task for the activity.
 */
final class StartLocationTaskRunnable implements Runnable {

    private ContactFlickActivity activity;

    StartLocationTaskRunnable(ContactFlickActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // The task is created here rather than reused because an AsyncTask instance can be
        // executed only once.
        activity.locationTask = new LocationUploadTask(activity);
        activity.locationTask.execute(new Void[0]);
    }
}
