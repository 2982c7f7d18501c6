/*
 * Reads and writes DIVE rows, turning them into Dive objects through Databases with the shared
 * COLUMNS list and a Gson supplied by the caller. Deletion takes two steps: deleteByLocalId and
 * deleteByRemoteId only set DELETED, and the lookups, updates and listings then skip those rows,
 * getDeletedRemoteIds reports them and removeDeleted drops them. Sync state lives in the
 * REMOTE_ID, VERSION and DIRTY columns, which setRemoteId, resetDirty, findAllDirty and
 * getVersions set or read. findAllForSync and getVersions work on a database the caller opened and
 * leave closing it to the caller.
 */
package com.ixririx.android.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.zalvonex.android.Check;
import com.zalvonex.android.Closeables;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to the DIVE table. Each method opens its own IxririxOpenHelper and closes cursor,
 * database and helper in finally, so returned Dive objects hold no database resources.
 */
public class Dives {

	private static final String TABLE = "DIVE";
	private static final String[] COLUMNS = Databases.getColumns(Dive.class);

	private Dives() {
		// utility
	}

	public static Dive toDive(final Cursor cursor, final Gson gson) {
		Check.notNull(cursor);
		Check.notNull(gson);
		return Databases.toInstance(cursor, Dive.class, gson);
	}

	public static Dive findByLocalId(final int id, final Context context, final Gson gson) {
		return findById(id, context, gson, Dive.LOCAL_ID);
	}

	public static Dive findByRemoteId(final int id, final Context context, final Gson gson) {
		return findById(id, context, gson, Dive.REMOTE_ID);
	}

	/**
	 * Returns the first row whose idColumn equals id and that is not soft-deleted, or null when
	 * none matches. The Dive is fully built before the finally block closes the cursor.
	 */
	private static Dive findById(final int id, final Context context, final Gson gson, final String idColumn) {
		Check.notNull(context);
		Check.notNegative(id);
		Check.notNull(gson);
		Check.notEmpty(idColumn);

		SQLiteOpenHelper helper = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			helper = new IxririxOpenHelper(context);
			database = helper.getReadableDatabase();
			// The column names come only from Dive constants, so only the values go through ?
			// placeholders, and "0" selects rows whose DELETED is false.
			final String sql = idColumn + " = ? AND " + Dive.DELETED + " = ?";
			final String[] args = new String[] {Integer.toString(id), "0"};
			cursor = database.query(TABLE, COLUMNS, sql, args, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			} else {
				return Dives.toDive(cursor, gson);
			}
		} finally {
			Closeables.close(cursor);
			Closeables.close(database);
			Closeables.close(helper);
		}
	}

	/**
	 * Returns true when insertWithOnConflict reports a positive row id; it returns -1 on failure,
	 * and CONFLICT_FAIL makes a constraint violation fail this insert. remoteId, version and dirty
	 * are stored exactly as the caller set them.
	 */
	public static boolean create(final Dive dive, final Context context, final Gson gson) {
		Check.notNull(context);
		Check.notNull(gson);
		Check.notNull(dive);

		SQLiteOpenHelper helper = null;
		SQLiteDatabase database = null;
		try {
			// This changes the caller's own object before mapping, so a reused Dive that was
			// marked deleted is inserted as a live row.
			dive.deleted = false;
			helper = new IxririxOpenHelper(context);
			database = helper.getWritableDatabase();
			final ContentValues values = Databases.toContentValues(dive, gson);
			// Dropped so the insert does not supply _id from the object's localId, which is null
			// for dives built from an ApiDive.
			values.remove(Dive.LOCAL_ID);
			return database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_FAIL) > 0;
		} finally {
			Closeables.close(database);
			Closeables.close(helper);
		}
	}

	public static boolean updateByLocalId(final int id, final Dive dive, final Context context, final Gson gson) {
		return update(id, dive, context, gson, Dive.LOCAL_ID);
	}

	public static boolean updateByRemoteId(final int id, final Dive dive, final Context context, final Gson gson) {
		return update(id, dive, context, gson, Dive.REMOTE_ID);
	}

	/**
	 * Overwrites every mapped column except _id, including REMOTE_ID, VERSION, DIRTY and DELETED,
	 * with the dive's values. It acts on rows that match id in idColumn and are not soft-deleted,
	 * and returns true when at least one row changed, so callers must set the sync fields on the
	 * object first.
	 */
	private static boolean update(final int id, final Dive dive, final Context context, final Gson gson, final String idColumn) {
		Check.notNull(context);
		Check.notNull(gson);
		Check.notNull(dive);

		SQLiteOpenHelper helper = null;
		SQLiteDatabase database = null;
		try {
			helper = new IxririxOpenHelper(context);
			database = helper.getWritableDatabase();
			final ContentValues values = Databases.toContentValues(dive, gson);
			values.remove(Dive.LOCAL_ID); // <-- just in case
			final String sql = idColumn + " = ? AND " + Dive.DELETED + " = ?";
			final String[] args = new String[] {String.valueOf(id), "0"};
			final int records = database.update(TABLE, values, sql, args);
			return records > 0;
		} finally {
			Closeables.close(database);
			Closeables.close(helper);
		}
	}

	/**
	 * Returns an open cursor over every row, soft-deleted ones included, in no set order. Nothing
	 * is closed here, so the caller owns the cursor and must close it.
	 */
	public static Cursor findAllForSync(final SQLiteDatabase database) {
		return database.query(TABLE, COLUMNS, null, null, null, null, null);
	}

	/**
	 * Stores the server id for a local row and marks it as synced, with DIRTY false and VERSION 1.
	 * It matches on _id alone, so it also applies to a soft-deleted row.
	 */
	public static boolean setRemoteId(final Context context, final int localId, final int remoteId) {
		Check.notNull(context);
		Check.notNegative(localId);
		Check.notNegative(remoteId);

		SQLiteOpenHelper helper = null;
		SQLiteDatabase database = null;
		try {
			helper = new IxririxOpenHelper(context);
			database = helper.getWritableDatabase();
			final ContentValues values = new ContentValues();
			values.put(Dive.REMOTE_ID, remoteId);
			values.put(Dive.DIRTY, false);
			values.put(Dive.VERSION, 1);
			final int records = database.update(TABLE, values, Dive.LOCAL_ID + " = ?", new String[] {Integer.toString(localId)});
			return records > 0;
		} finally {
			Closeables.close(database);
			Closeables.close(helper);
		}
	}

	public static List<Dive> findAll(final Context context, final Gson gson) {
		Check.notNull(context);
		Check.notNull(gson);

		SQLiteOpenHelper helper = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			helper = new IxririxOpenHelper(context);
			database = helper.getReadableDatabase();
			// Leaves out soft-deleted rows and sorts by DIVE_DAY descending as SQLite compares the
			// stored values. An empty table gives an empty list, not null.
			cursor = database.query(TABLE, COLUMNS, Dive.DELETED + " = 0", null, null, null, "DIVE_DAY DESC");
			return toDiveList(cursor, gson);
		} finally {
			Closeables.close(cursor);
			Closeables.close(database);
			Closeables.close(helper);
		}
	}

	public static List<Dive> findAllDirty(final Context context, final Gson gson) {
		Check.notNull(context);
		Check.notNull(gson);

		SQLiteOpenHelper helper = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			helper = new IxririxOpenHelper(context);
			database = helper.getReadableDatabase();
			// Pending local changes: rows that are dirty and not soft-deleted, in no set order.
			cursor = database.query(TABLE, COLUMNS, Dive.DIRTY + " = 1 AND " + Dive.DELETED + " = 0", null, null, null, null);
			return toDiveList(cursor, gson);
		} finally {
			Closeables.close(cursor);
			Closeables.close(database);
			Closeables.close(helper);
		}
	}

	/**
	 * Clears DIRTY on every dirty row, soft-deleted ones included. It returns false when no row
	 * was dirty, and that is not an error.
	 */
	public static boolean resetDirty(final Context context) {
		Check.notNull(context);

		SQLiteOpenHelper helper = null;
		SQLiteDatabase database = null;
		try {
			helper = new IxririxOpenHelper(context);
			database = helper.getWritableDatabase();
			final ContentValues values = new ContentValues();
			values.put(Dive.DIRTY, false);
			final int records = database.update(TABLE, values, Dive.DIRTY + " = 1", null);
			return records > 0;
		} finally {
			Closeables.close(database);
			Closeables.close(helper);
		}
	}

	/**
	 * Lists the local id, remote id, version and deleted flag of every row, deleted ones included.
	 * It queries the caller's db and closes only its own cursor.
	 */
	public static IdVersion[] getVersions(final Context context, final SQLiteDatabase db) {
		Check.notNull(context);
		Check.notNull(db);
		Cursor cursor = null;
		try {
			// The indexes 0 to 3 below follow the order of these columns.
			final String[] columns = new String[] {Dive.LOCAL_ID, Dive.REMOTE_ID, Dive.VERSION, Dive.DELETED};
			cursor = db.query(TABLE, columns, null, null, null, null, null);
			Check.notNull(cursor);
			if (!cursor.moveToFirst()) {
				return new IdVersion[0];
			} else {
				// Walks exactly getCount rows and checks that moveToNext agrees. With 3 rows,
				// moveToNext must return true after rows 0 and 1 and false after row 2, and any
				// mismatch throws instead of returning a short or stale array.
				final int length = cursor.getCount();
				final IdVersion[] result = new IdVersion[length];
				for (int i = 0; i < length; i++) {
					final int localId = cursor.getInt(0);
					final int remoteId = cursor.getInt(1);
					final int version = cursor.getInt(2);
					// Any positive stored value counts as deleted.
					final boolean deleted = cursor.getInt(3) > 0;
					result[i] = new IdVersion(localId, remoteId, version, deleted);
					final boolean next = cursor.moveToNext();
					if (i < length - 1 && !next) {
						throw new RuntimeException("BUG! last row reached");
					}
					if (i == length - 1 && next) {
						throw new RuntimeException("BUG! unexpected rows");
					}
				}
				return result;
			}
		} finally {
			Closeables.close(cursor);
		}
	}

	/**
	 * Returns the REMOTE_ID of every soft-deleted row, or an empty array when there are none. The
	 * rows themselves stay in place.
	 */
	public static int[] getDeletedRemoteIds(final Context context) {
		Check.notNull(context);

		SQLiteOpenHelper helper = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			helper = new IxririxOpenHelper(context);
			database = helper.getReadableDatabase();
			cursor = database.query(TABLE, new String[] {Dive.REMOTE_ID}, Dive.DELETED + " = 1", null, null, null, null);
			return Dives.toIntArray(cursor);
		} finally {
			Closeables.close(cursor);
			Closeables.close(database);
			Closeables.close(helper);
		}
	}

	/**
	 * Soft-deletes every row with this remote id and leaves DIRTY unchanged. Rows that are already
	 * deleted still match, so repeating the call returns true again.
	 */
	public static boolean deleteByRemoteId(final Context context, final int remoteId) {
		Check.notNull(context);
		Check.notNegative(remoteId);

		SQLiteOpenHelper helper = null;
		SQLiteDatabase database = null;
		try {
			helper = new IxririxOpenHelper(context);
			database = helper.getWritableDatabase();
			final ContentValues values = new ContentValues();
			values.put(Dive.DELETED, true);
			final int records = database.update(TABLE, values, Dive.REMOTE_ID + " = ?", new String[] {Integer.toString(remoteId)});
			return records > 0;
		} finally {
			Closeables.close(database);
			Closeables.close(helper);
		}
	}

	/**
	 * Works like deleteByRemoteId but is keyed on _id, so it also covers dives that never received
	 * a remote id.
	 */
	public static boolean deleteByLocalId(final Context context, final int localId) {
		Check.notNull(context);
		Check.notNegative(localId);

		SQLiteOpenHelper helper = null;
		SQLiteDatabase database = null;
		try {
			helper = new IxririxOpenHelper(context);
			database = helper.getWritableDatabase();
			final ContentValues values = new ContentValues();
			values.put(Dive.DELETED, true);
			final int records = database.update(TABLE, values, Dive.LOCAL_ID + " = ?", new String[] {Integer.toString(localId)});
			return records > 0;
		} finally {
			Closeables.close(database);
			Closeables.close(helper);
		}
	}

	/**
	 * Physically removes soft-deleted rows, after which getDeletedRemoteIds returns an empty
	 * array. Returns false when there was nothing to remove.
	 */
	public static boolean removeDeleted(final Context context) {
		Check.notNull(context);

		SQLiteOpenHelper helper = null;
		SQLiteDatabase database = null;
		try {
			helper = new IxririxOpenHelper(context);
			database = helper.getWritableDatabase();
			final int records = database.delete(TABLE, Dive.DELETED + " = 1", null);
			return records >= 1;
		} finally {
			Closeables.close(database);
			Closeables.close(helper);
		}
	}

	/**
	 * Deletes every row, including dirty and soft-deleted ones, so pending local changes are lost.
	 * Returns false on a table that is already empty.
	 */
	public static boolean removeAll(final Context context) {
		Check.notNull(context);

		SQLiteOpenHelper helper = null;
		SQLiteDatabase database = null;
		try {
			helper = new IxririxOpenHelper(context);
			database = helper.getWritableDatabase();
			final int records = database.delete(TABLE, null, null);
			return records >= 1;
		} finally {
			Closeables.close(database);
			Closeables.close(helper);
		}
	}

	/**
	 * Reads rows from the start of the cursor. An empty cursor gives an empty list, and a row for
	 * which toDive returns null is left out.
	 */
	private static List<Dive> toDiveList(final Cursor cursor, final Gson gson) {
		Check.notNull(cursor);
		Check.notNull(gson);
		final List<Dive> dives = new ArrayList<Dive>();
		if (cursor.moveToFirst()) {
			do {
				final Dive dive = toDive(cursor, gson);
				if (dive != null) {
					dives.add(dive);
				}
			} while (cursor.moveToNext());
		}
		return dives;
	}

	/**
	 * Reads column 0 of each row. Unlike getVersions, it checks only that rows do not run out
	 * early, not that extra rows remain.
	 */
	private static int[] toIntArray(final Cursor cursor) {
		Check.notNull(cursor);
		if (!cursor.moveToFirst()) {
			return new int[0];
		} else {
			final int[] result = new int[cursor.getCount()];
			for (int i = 0; i < result.length; i++) {
				result[i] = cursor.getInt(0);
				final boolean next = cursor.moveToNext();
				if (i < result.length - 1 && !next) {
					throw new RuntimeException("BUG! last row reached");
				}
			}
			return result;
		}
	}

}
