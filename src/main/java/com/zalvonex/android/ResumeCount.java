/*
 * Keeps a running count in the private preferences file with the given name and returns the new
 * value on each increment.
 */
package com.zalvonex.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts resumes in the named preferences.
 */
public final class ResumeCount {

	private static final String KEY_COUNT = "count";

	private ResumeCount() {

	}

	/**
	 * Adds one to the stored count and returns it: 1 on the first call.
	 */
	public static synchronized int incrementAndGet(final Context context, final String preferencesName) {
		Check.notNull(context);
		Check.notEmpty(preferencesName);
		final SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		final int count = preferences.getInt(KEY_COUNT, 0) + 1;
		// commit writes synchronously, and because the method is synchronized, two calls in this
		// process never read the same old count.
		preferences.edit().putInt(KEY_COUNT, count).commit();
		return count;
	}

}
