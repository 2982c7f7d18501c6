/*
 * Opens the local dives database at version 1. On first creation it builds the database by running
 * the statements of the dive.sql asset and then logs the DIVE row count. loadAndParse turns the
 * asset into statements and execute runs them in order. onUpgrade does nothing, so raising
 * DATABASE_VERSION would leave the existing schema and data as they are.
 */
package com.ixririx.android.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixririx.android.utils.Log;
import com.zalvonex.android.Check;
import com.zalvonex.android.Closeables;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IxririxOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "dives";
	private static final int DATABASE_VERSION = 1;

	private final Context context;

	public IxririxOpenHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		try {
			// An IOException while opening the asset is rethrown unchecked, so database creation
			// fails instead of finishing with an empty schema.
			final String[] sql = loadAndParse(context.getResources().getAssets().open("dive.sql"));
			execute(db, sql);
			printCount(db);
		} catch (final IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static void execute(final SQLiteDatabase db, final String[] statements) {
		Check.notNull(db);
		if (statements != null && statements.length != 0) {
			for (final String sql : statements) {
				if (sql != null) {
					final String statement = sql.trim();
					if (statement.length() != 0) {
						Log.info("Executing: " + statement);
						db.execSQL(statement);
					}
				}
			}
		}
	}

	/**
	 * Trims each line, joins the lines with newlines and splits on every ';', so a semicolon
	 * inside a quoted literal also ends a statement. The blank piece after the last ';' is skipped
	 * by execute. Returns null for a null stream and otherwise closes the stream.
	 */
	public static String[] loadAndParse(final InputStream in) {
		if (in != null) {
			try {
				final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				final StringBuilder result = new StringBuilder();
				while (true) {
					String line = reader.readLine();
					if (line == null) {
						break;
					} else {
						line = line.trim();
						result.append(line).append('\n');
					}
				}
				return result.toString().split(";");
			} catch (final IOException ex) {
				throw new RuntimeException(ex);
			} finally {
				Closeables.close(in);
			}
		} else {
			return null;
		}
	}

	private static void printCount(final SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			// Relies on the script having created the DIVE table; the count only goes to the log.
			cursor = db.rawQuery("SELECT COUNT(*) FROM DIVE", null);
			cursor.moveToFirst();
			final int count = cursor.getInt(0);
			Log.info("rows: " + count);
		} finally {
			cursor.close();
		}
	}

}
