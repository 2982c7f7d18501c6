package com.ixririx.android.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.ixririx.android.R;
import com.ixririx.android.activity.LogActivity;
import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dialogs for the LogActivity.
 */
public final class LogDialogs {

  /**
   * Delete parameter.
   */
  private final AtomicInteger deleteParameter;

  /**
   * Instantiation.
   */
  public LogDialogs() {
    // There is one holder per LogDialogs. The delete dialog's create and prepare calls share it to
    // pass the dive id to the OK listener.
    deleteParameter = new AtomicInteger();
  }

  /**
   * Creates a dialog.
   * 
   * @param activity Log activity.
   * @param id Dialog id.
   * @return Dialog that is created.
   */
  public Dialog onCreateDialog(LogActivity activity, int id) {
    Dialog dialog;
    switch (id) {
      case R.id.dialog_delete:
        // The same deleteParameter must go to both calls, or the OK button reads an id that
        // prepare never set.
        dialog = DeleteDialog.onCreateDialog(activity, deleteParameter);
        break;
      default:
        // Only R.id.dialog_delete is supported; any other id throws.
        throw new IllegalArgumentException("Unknown dialog id: " + id);
    }
    return dialog;
  }

  /**
   * Prepares a dialog that is shown again.
   * 
   * @param activity Log activity.
   * @param gson Gson.
   * @param id Dialog id.
   * @param dialog Dialog.
   * @param bundle Bundle with the previous values.
   */
  public void onPrepareDialog(LogActivity activity, Gson gson, int id, Dialog dialog, Bundle bundle) {
    switch (id) {
      case R.id.dialog_delete:
        DeleteDialog.onPrepareDialog(activity, gson, dialog, bundle, deleteParameter);
        break;
      default:
        throw new IllegalArgumentException("Unknown dialog id: " + id);
    }
  }

}
