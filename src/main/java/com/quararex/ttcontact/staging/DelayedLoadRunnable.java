package com.quararex.ttcontact.staging;

/**
 * Runnable that calls runDelayedLoad on the activity when it runs.
 */
final class DelayedLoadRunnable implements Runnable {
    private TTContactActivity activity;

    DelayedLoadRunnable(TTContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runDelayedLoad();
    }
}
