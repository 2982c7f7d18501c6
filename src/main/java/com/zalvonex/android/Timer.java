/*
 * Stopwatch that logs elapsed time: the constructor starts it, stop adds the running span to a
 * total, start resumes it, and log reports the total including any span still running.
 */
package com.zalvonex.android;

import android.util.Log;

public class Timer {

	private static final String TAG = Timer.class.getSimpleName();

	private final String message;

	/**
	 * A value of zero or below means stopped, so start while running and stop while stopped change
	 * nothing.
	 */
	private long startedAt = -1;

	private long totalMillis = 0;

	public Timer(final String message) {
		Check.notEmpty(message);
		this.message = message;
		start();
	}

	public Timer start() {
		if (startedAt <= 0) {
			startedAt = System.currentTimeMillis();
		}
		return this;
	}

	public Timer stop() {
		if (startedAt > 0) {
			final long now = System.currentTimeMillis();
			totalMillis += now - startedAt;
			startedAt = -1;
		}
		return this;
	}

	public Timer reset() {
		totalMillis = 0;
		startedAt = -1;
		return this;
	}

	/**
	 * 2500 ms logs as "2500 ms = 2 s"; seconds are truncated.
	 */
	public void log() {
		final long elapsedMillis = getTotalMillis();
		final long elapsedSeconds = elapsedMillis / 1000L;
		Log.i(TAG, message + ": " + elapsedMillis + " ms = " + elapsedSeconds + " s");
	}

	private long getTotalMillis() {
		if (startedAt <= 0) {
			return totalMillis;
		}
		else {
			return totalMillis + System.currentTimeMillis() - startedAt;
		}
	}

}
