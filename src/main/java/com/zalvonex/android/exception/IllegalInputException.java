/*
 * Unchecked exception that wraps the cause when input cannot be read as the expected value.
 */
package com.zalvonex.android.exception;

/**
 * Input that cannot be read, such as a number field holding no number.
 */
public class IllegalInputException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IllegalInputException(final Throwable cause) {
		super(cause);
	}

}
