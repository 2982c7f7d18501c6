/*
 * Joins strings and ints with a literal separator written before every item but the first: "a",
 * "b", 3 with "," gives "a,b,3".
 */
package com.zalvonex.android;

public class TokenWriter {

	private final StringBuilder builder = new StringBuilder();

	private final String token;

	private boolean empty;

	public TokenWriter(final String token) {
		Check.notEmpty(token);
		this.token = token;
		this.empty = true;
	}

	public void append(final String s) {
		if (empty) {
			empty = false;
		}
		else {
			builder.append(token);
		}
		builder.append(s);
	}

	public void append(final int i) {
		if (empty) {
			empty = false;
		}
		else {
			builder.append(token);
		}
		builder.append(i);
	}

	public boolean isEmpty() {
		return builder.length() == 0;
	}

	@Override
	public String toString() {
		return builder.toString();
	}

}
