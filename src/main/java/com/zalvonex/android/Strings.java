/*
 * String helpers: an emptiness test that counts null as empty, and locale-aware capitalization of
 * the first character.
 */
package com.zalvonex.android;

import java.util.Locale;

public final class Strings {

	private Strings() {

	}

	/**
	 * True for null and for the empty string.
	 */
	public static boolean isEmpty(final String string) {
		return string == null || string.length() == 0;
	}

	/**
	 * Upper-cases the first character with the given locale's rules, e.g. "shore" gives "Shore".
	 */
	public static String capitalize(final String string, final Locale locale) {
		if (isEmpty(string)) {
			return string;
		}
		// Only the first UTF-16 unit changes; with a Turkish locale, "izmir" gives "İzmir".
		return string.substring(0, 1).toUpperCase(locale) + string.substring(1);
	}

	/**
	 * The decoder of XOR-ed, Base64-encoded secrets is not part of this build, so this always
	 * refuses.
	 */
	public static String xorBase64(final String encoded, final String xorKey) {
		throw new UnsupportedOperationException("The XOR-ed key decoder is not part of this build");
	}

}
