package com.ixririx.android.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.ixririx.android.activity.DiveActivity;
import com.zalvonex.android.Check;

/**
 * Base implementation of dive dialogs.
 */
public class DiveDialogs {

  /**
   * Creates a dialog.
   * 
   * @param activity Activity.
   * @param id Dialog id.
   * @return Dialog.
   */
  public Dialog onCreateDialog(DiveActivity activity, int id) {
    Check.notNull(activity);
    // The base class knows no dialog ids, so every id ends here. An override handles its own ids
    // and can pass the rest to this method.
    throw new IllegalArgumentException("Unknown dialog id: " + id);
  }

  /**
   * Prepares the dialog before showing again.
   * 
   * @param activity Activity.
   * @param id Dialog id.
   * @param dialog Dialog.
   * @param bundle Bundle.
   */
  public void onPrepareDialog(DiveActivity activity, int id, Dialog dialog, Bundle bundle) {
    Check.notNull(activity);
    // Same rule as onCreateDialog: an id that no override handles throws.
    throw new IllegalArgumentException("Unknown dialog id: " + id);
  }

}
