/*
 * Miscellaneous helpers: an uppercase alphabet table, a connectivity check, and unboxing of an
 * Integer collection into an int array.
 */
package com.zalvonex.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Collection;

public final class Utils {

	/**
	 * The letters A to Z.
	 */
	public static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private Utils() {

	}

	/**
	 * True when the active network is connected or connecting.
	 */
	public static boolean isOnline(final Context context) {
		Check.notNull(context);
		final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated like no network, so the method returns false
		// rather than throwing.
		final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	public static int[] toArray(final Collection<Integer> collection) {
		Check.notNull(collection);
		final int[] result = new int[collection.size()];
		int i = 0;
		for (final Integer value : collection) {
			// Unboxing throws NullPointerException on a null element; the array follows the
			// collection's iteration order.
			result[i++] = value;
		}
		return result;
	}

}
