/*
 * Converts whole hours, minutes or seconds to milliseconds by chaining down the units: hours(2)
 * gives 7,200,000.
 */
package com.zalvonex.android;

public final class Time {

	private Time() {

	}

	public static long hours(final int i) {
		Check.notNegative(i);
		return minutes(i * 60);
	}

	public static long minutes(final int i) {
		Check.notNegative(i);
		return seconds(i * 60);
	}

	public static long seconds(final int i) {
		Check.notNegative(i);
		return i * 1000L;
	}

}
