/*
 * Decodes Base64 with the JDK MIME decoder, which ignores line breaks, and reports malformed input
 * as the checked Base64DecoderException.
 */
package com.zalvonex.android;

/**
 * Base64 decoding of signatures and keys.
 */
public final class Base64 {

	private Base64() {

	}

	public static byte[] decode(final String string) throws Base64DecoderException {
		Check.notNull(string);
		try {
			return java.util.Base64.getMimeDecoder().decode(string);
		} catch (final IllegalArgumentException exc) {
			throw new Base64DecoderException(exc.getMessage());
		}
	}

}
