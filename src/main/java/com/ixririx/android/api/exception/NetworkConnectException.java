/*
 * Unchecked wrapper for a failed host lookup, which Auth maps to ERROR_CONNECTION.
 */
package com.ixririx.android.api.exception;

public class NetworkConnectException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public NetworkConnectException(Throwable cause) {
		super(cause);
	}

}
