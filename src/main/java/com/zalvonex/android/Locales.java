package com.zalvonex.android;

import java.util.Locale;

/**
 * Locale constants not provided by java.util.Locale.
 */
public final class Locales {

	private Locales() {

	}

	/**
	 * <p>
	 * The <i>Hungarian</i> locale.
	 * </p>
	 * 
	 */
	public static final Locale HUNGARIAN = new Locale("hu", "HU");

}
