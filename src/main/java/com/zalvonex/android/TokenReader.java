/*
 * Splits a string on a separator and returns the pieces in order, as strings or ints, then null
 * once they run out.
 */
package com.zalvonex.android;

public class TokenReader {

	private final String[] tokens;

	private int next;

	public TokenReader(final String string, final String token) {
		Check.notEmpty(token);
		if (Strings.isEmpty(string)) {
			this.tokens = null;
		}
		else {
			// split treats the separator as a regular expression and drops trailing empty pieces,
			// so "a,b,," gives two tokens.
			this.tokens = string.split(token);
		}
	}

	public int getSize() {
		return tokens == null ? 0 : tokens.length;
	}

	public boolean isEmpty() {
		return getSize() <= 0;
	}

	public String getNextString() {
		if (next >= getSize()) {
			return null;
		}
		else {
			return tokens[next++];
		}
	}

	public Integer getNextInt() {
		if (next >= getSize()) {
			return null;
		}
		else {
			return Integer.parseInt(tokens[next++]);
		}
	}

}
