/*
 * Classifies HTTP status codes by their hundreds digit using integer division, so 204 counts as
 * successful and 404 as a client error.
 */
package com.ixririx.android.utils;

public final class Http {
	public static final int OK = 200;
	public static final int UNAUTHORIZED = 401;
	
	private Http() { }
	
	public static final boolean isSuccessful(int responseCode) {
		return responseCode / 100 == 2;
	}
	
	public static final boolean isClientError(int responseCode) {
		return responseCode / 100 == 4;
	}
}
