/*
 * Routes one analytics JSON record to the matching AnalyzeAgent2 dispatch method, chosen by the
 * record's type field, on whatever thread runs it. Every dispatch runs under one class-wide lock,
 * so records from different instances never dispatch at the same time.
 */
package com.quararex.woa;

import android.content.Context;

import org.json.JSONObject;

final class AnalyzeRunnable implements Runnable {
    /**
     * Static, so one lock covers every instance rather than just this runnable.
     */
    private static final Object lock;
    private AnalyzeAgent2 agent;
    private Context context;
    private JSONObject data;

    static {
        lock = new Object();
    }

    AnalyzeRunnable(Context context, JSONObject data) {
        super();
        this.agent = AnalyzeAgent2.INSTANCE;
        this.context = context;
        this.data = data;
    }

    public final void run() {
        // A null or empty record is dropped without any logging.
        if(this.data != null && this.data.length() > 0) {
            try {
                // A missing type key makes getString throw JSONException; it is caught below and
                // logged, and nothing is dispatched.
                if(AnalyzeConstants.TYPE_EVENT.equals(this.data.getString(AnalyzeConstants.KEY_TYPE))) {
                    synchronized(AnalyzeRunnable.lock) {
                        AnalyzeAgent2.dispatchEvent(this.agent, this.context, this.data);
                    }
                }
                else if(AnalyzeConstants.TYPE_SESSION.equals(this.data.getString(AnalyzeConstants.KEY_TYPE))) {
                    synchronized(AnalyzeRunnable.lock) {
                        AnalyzeAgent2.dispatchSession(this.agent, this.context, this.data);
                    }
                }
                else {
                    synchronized(AnalyzeRunnable.lock) {
                        AnalyzeAgent2.dispatchOther(this.agent, this.context, this.data);
                    }
                }

                return;
            }
            catch(Exception e) {
                // Only the message is logged; the exception is not rethrown.
                Logger.logError("SDOAnalyzeAgent", e.getMessage());
            }
        }
    }
}
