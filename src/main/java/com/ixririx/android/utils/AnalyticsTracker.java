/*
 * Sends Google Analytics screen views and events through one shared static Tracker built from the
 * global_tracker XML configuration. prepareTracker must run first; until then each tracking call
 * prints a console message and drops the hit.
 */
package com.ixririx.android.utils;

import android.content.Context;

import com.ixririx.android.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {
	private static Tracker tracker = null;
	
	private AnalyticsTracker() {}
	
	public static void prepareTracker(Context context) {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		
		tracker = analytics.newTracker(R.xml.global_tracker);
	}
	
	public static void trackScreen(String screen) {
		if (tracker == null) {
			System.out.println("IXRIRIX TRACKER NULLLLLL");
			return;
		}
		// The screen name stays set on the shared tracker, so it also applies to later hits until
		// another screen is tracked.
		tracker.setScreenName(screen);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}
	
	public static void trackEvent(String category, String action, String label) {
		if (tracker == null) {
			System.out.println("IXRIRIX TRACKER NULLLLLL");
			return;
		}
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}
}
