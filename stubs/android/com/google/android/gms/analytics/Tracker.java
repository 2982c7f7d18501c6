/*
 * Stand-in for the analytics service's tracker (not rebuilt here): each hit is written to the
 * log under the tag "Analytics", with the current screen name, and sent nowhere.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    public static final String TAG = "Analytics";

    private final int configResId;

    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // The screen name stays out of the hit map, unlike the real tracker, which merges it in.
        Log.i(TAG, "tracker " + configResId + ", screen " + screenName + ": " + new TreeMap<String, String>(hit));
    }
}
