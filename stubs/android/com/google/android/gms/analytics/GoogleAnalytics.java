/*
 * Stand-in for the analytics service's client (not rebuilt here): it hands out trackers that log
 * their hits and send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /**
     * The context is ignored here, whereas the real client keeps the application context.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The configuration resource is only named in the log.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
