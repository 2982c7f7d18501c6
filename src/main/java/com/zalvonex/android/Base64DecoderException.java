/*
 * Checked exception carrying the decoder's message when Base64 text cannot be decoded.
 */
package com.zalvonex.android;

public class Base64DecoderException extends Exception {

	private static final long serialVersionUID = 1L;

	public Base64DecoderException(final String message) {
		super(message);
	}

}
