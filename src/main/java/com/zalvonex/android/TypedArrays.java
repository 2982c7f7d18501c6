/*
 * Recycles a TypedArray when it is not null, ignoring any exception recycle throws.
 */
package com.zalvonex.android;

import android.content.res.TypedArray;

public final class TypedArrays {

	private TypedArrays() {

	}

	public static void recycle(final TypedArray typedArray) {
		if (typedArray != null) {
			try {
				typedArray.recycle();
			}
			catch (final Exception exc) {
				// Ignore
			}
		}
	}

}
