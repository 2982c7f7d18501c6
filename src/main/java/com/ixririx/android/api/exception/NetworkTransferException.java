/*
 * Unchecked wrapper for other I/O failures during a request, which Auth maps to ERROR_TRANSFER.
 */
package com.ixririx.android.api.exception;

public class NetworkTransferException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public NetworkTransferException(Throwable cause) {
		super(cause);
	}

}
