/*
 * Closes resources while swallowing any Exception, so a failing close does not replace an
 * exception already in flight; null arguments are skipped.
 */
package com.zalvonex.android;

import android.database.sqlite.SQLiteOpenHelper;

import java.io.Closeable;

/**
 * Quiet, null-safe closing. Cursors, databases and streams are Closeable; the open helper is not on
 * every Android version, so it has its own method.
 */
public final class Closeables {

	private Closeables() {

	}

	public static void close(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (final Exception exc) {
				// Ignore
			}
		}
	}

	public static void close(final SQLiteOpenHelper helper) {
		if (helper != null) {
			try {
				helper.close();
			} catch (final Exception exc) {
				// Ignore
			}
		}
	}

}
