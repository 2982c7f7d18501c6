/*
 * Decides whether to show an announcement: a lazily created singleton compares the stored
 * "last_dialog_number" (0 when absent) with the object's number and hands the object to one shared
 * WoodooDialogFragment.
 */
package com.ixririx.android.woodoo;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

public final class WoodooDialogHelper {

	private static WoodooDialogHelper instance;

	private static WoodooDialogFragment woodooDialogFragment;

	private WoodooDialogHelper() {

	}

	public static WoodooDialogHelper getInstance() {
		synchronized (WoodooDialogHelper.class) {
			if (instance == null) {
				instance = new WoodooDialogHelper();
			}
		}
		return instance;
	}

	public void show(FragmentActivity activity, SharedPreferences preferences, WoodooDialogObject wd) {

		int lastDialogNumber = preferences.getInt("last_dialog_number", 0);

		// Only strictly newer numbers are shown: with nothing stored, number 1 shows and number 0
		// does not. Exceptions thrown while showing are ignored.
		if (lastDialogNumber < wd.getNumber()) {
			if (woodooDialogFragment == null)
				woodooDialogFragment = new WoodooDialogFragment();

			try {
				woodooDialogFragment.setWoodooDialogObject(wd);
				woodooDialogFragment.show(activity.getSupportFragmentManager(), "dialog");
			} catch (Exception e) {
			}
		}
	}
}
