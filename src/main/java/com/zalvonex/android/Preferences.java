/*
 * Writes strings, longs and enums into a SharedPreferences editor and reads enums back by matching
 * the stored name. Nothing here commits; the caller applies or commits the editor.
 */
package com.zalvonex.android;

import android.content.SharedPreferences;

/**
 * Typed access to shared preferences; enums are stored by name().
 */
public final class Preferences {

	private Preferences() {

	}

	public static void put(final SharedPreferences.Editor editor, final String key, final String value) {
		Check.notNull(editor);
		editor.putString(key, value);
	}

	public static void put(final SharedPreferences.Editor editor, final String key, final long value) {
		Check.notNull(editor);
		editor.putLong(key, value);
	}

	public static void put(final SharedPreferences.Editor editor, final String key, final Enum<?> value) {
		Check.notNull(editor);
		// A null enum stores a null string, which the platform treats as removing the key, so get
		// then returns null.
		editor.putString(key, value == null ? null : value.name());
	}

	/**
	 * Null when the key is missing or names no constant of the type.
	 */
	public static <E extends Enum<E>> E get(final SharedPreferences preferences, final String key, final Class<E> type) {
		Check.notNull(preferences);
		Check.notNull(type);
		final String name = preferences.getString(key, null);
		if (name != null) {
			// Names must match exactly, so a renamed constant no longer matches stored data and
			// reads as null.
			for (final E constant : type.getEnumConstants()) {
				if (constant.name().equals(name)) {
					return constant;
				}
			}
		}
		return null;
	}

}
