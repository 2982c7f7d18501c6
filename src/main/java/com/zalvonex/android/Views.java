/*
 * Asks a view to redraw only when the view is present.
 */
package com.zalvonex.android;

import android.view.View;

public final class Views {

	private Views() {

	}

	/**
	 * Invalidates the view unless it is null.
	 */
	public static void safeInvalidate(final View view) {
		if (view != null) {
			view.invalidate();
		}
	}

}
