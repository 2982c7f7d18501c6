/*
 * Static guards that fail fast: null gives NullPointerException, empty or negative arguments give
 * IllegalArgumentException, and a false condition gives IllegalStateException.
 */
package com.zalvonex.android;

/**
 * Argument and state checks; each throws an unchecked exception when its condition fails.
 */
public final class Check {

	private Check() {

	}

	public static void notNull(final Object object) {
		if (object == null) {
			throw new NullPointerException("Must not be null");
		}
	}

	public static void notEmpty(final String string) {
		// Because Strings.isEmpty counts null as empty, null fails here too, with
		// IllegalArgumentException rather than NullPointerException.
		if (Strings.isEmpty(string)) {
			throw new IllegalArgumentException("Must not be empty");
		}
	}

	public static void notNegative(final long value) {
		if (value < 0) {
			throw new IllegalArgumentException("Must not be negative: " + value);
		}
	}

	public static void that(final boolean condition) {
		if (!condition) {
			throw new IllegalStateException("Check failed");
		}
	}

}
