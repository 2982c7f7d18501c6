/*
 * Equality test that tolerates nulls and otherwise defers to a.equals(b).
 */
package com.zalvonex.android;

public final class Objects {

	private Objects() {

	}

	/**
	 * Null-safe; two nulls are equal.
	 */
	public static boolean equals(final Object a, final Object b) {
		return a == null ? b == null : a.equals(b);
	}

}
