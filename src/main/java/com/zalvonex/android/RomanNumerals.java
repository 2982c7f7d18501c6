/*
 * Converts 1 to 3999 into Roman numerals by greedy subtraction over a table that includes the
 * subtractive pairs such as CM and IV.
 */
package com.zalvonex.android;

public final class RomanNumerals {

	private RomanNumerals() {

	}

	private static class Part {
		public final String roman;
		public final int value;

		public Part(final String roman, final int value) {
			this.roman = roman;
			this.value = value;
		}
	}

	private static final Part[] PARTS = {
		new Part("M", 1000), new Part("CM", 900),
		new Part("D", 500), new Part("CD", 400),
		new Part("C", 100), new Part("XC", 90),
		new Part("L", 50), new Part("XL", 40),
		new Part("X", 10), new Part("IX", 9),
		new Part("V", 5), new Part("IV", 4),
		new Part("I", 1)
	};

	public static String from(final int i) {
		Check.that(i >= 1 && i <= 3999);
		final StringBuilder result = new StringBuilder();
		final boolean success = from(result, i);
		if (!success) {
			throw new NumberFormatException("Cannot convert to roman numerals: " + i);
		}
		return result.toString();
	}

	/**
	 * Appends the largest part not above i and recurses on the rest, so 1994 becomes M, CM, XC, IV
	 * = "MCMXCIV". The table must stay in descending order for the greedy choice to hold.
	 */
	private static boolean from(final StringBuilder result, int i) {
		Check.notNull(result);
		Check.notNegative(i);
		if (i == 0) {
			return true;
		}
		else {
			for (final Part part : PARTS) {
				if (i >= part.value) {
					result.append(part.roman);
					return from(result, i - part.value);
				}
			}
			return false;
		}
	}

}
