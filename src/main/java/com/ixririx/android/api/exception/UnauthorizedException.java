/*
 * Thrown with no cause when a reply carries Http.UNAUTHORIZED; Auth maps it to ERROR_UNAUTHORIZED.
 */
package com.ixririx.android.api.exception;

public class UnauthorizedException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

}
