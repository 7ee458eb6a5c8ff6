package com.quararex.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Usage statistics: counts each event the app reports, by event id and label, in the "stats"
 * preferences.
 */
public class StatsTracker {
    private final SharedPreferences stats;

    public StatsTracker(Activity activity) {
        // The application context, so the tracker does not keep the first activity alive.
        this.stats = activity.getApplicationContext().getSharedPreferences("stats", Context.MODE_PRIVATE);
    }

    public void logEvent(String eventId, String label) {
        String key = label.length() == 0 ? eventId : eventId + "/" + label;
        stats.edit().putInt(key, stats.getInt(key, 0) + 1).commit();
    }

    /** Starts a new usage session. */
    public void refresh() {
        stats.edit().putLong("session_start", System.currentTimeMillis()).commit();
    }
}
