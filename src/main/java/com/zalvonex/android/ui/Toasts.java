/*
 * Shows short toasts from any thread, either running the call directly on the main thread or
 * posting it to the main looper.
 */
package com.zalvonex.android.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalvonex.android.Check;

public final class Toasts {

	private Toasts() {}

	/**
	 * Shows a short toast on the main thread, from whichever thread calls.
	 */
	public static void showShort(final Context context, final int resId) {
		Check.notNull(context);
		final Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
		};
		// A toast needs a looper thread, so a call from a background thread is posted to the main
		// looper instead of run in place.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}
