package com.zalvonex.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Closeable;

/**
 * Quiet, null-safe closing.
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

	public static void close(final Cursor cursor) {
		close((Closeable) cursor);
	}

	public static void close(final SQLiteDatabase database) {
		close((Closeable) database);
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
