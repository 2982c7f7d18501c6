/*
 * Converts between nullable numeric boxes and formats coordinate pairs, passing null through
 * instead of throwing.
 */
package com.zalvonex.android;

import java.util.Locale;

/**
 * Number conversions in which null stays null.
 */
public final class Numbers {

	private Numbers() {

	}

	/**
	 * E.g. 60.1699 and 24.9384 give "60.169900, 24.938400"; null when either is null.
	 */
	public static String formatCoordinates(final Double latitude, final Double longitude) {
		if (latitude == null || longitude == null) {
			return null;
		}
		return String.format(Locale.US, "%f, %f", latitude, longitude);
	}

	public static Integer round(final Double value) {
		// Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2; results beyond the int
		// range wrap in the cast.
		return value == null ? null : Integer.valueOf((int) Math.round(value));
	}

	public static Double valueOf(final Integer value) {
		return value == null ? null : Double.valueOf(value);
	}

}
