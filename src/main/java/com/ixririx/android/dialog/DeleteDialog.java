package com.ixririx.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixririx.android.R;
import com.ixririx.android.activity.LogActivity;
import com.ixririx.android.storage.Accounts;
import com.ixririx.android.storage.Dive;
import com.ixririx.android.storage.Dives;
import com.ixririx.android.task.DeletionTask;
import com.google.gson.Gson;
import com.zalvonex.android.Check;
import com.zalvonex.ixririx.api.Api;
import com.zalvonex.ixririx.api.entity.ApiAccount;
import com.zalvonex.ixririx.api.enums.DatePreference;
import com.zalvonex.ixririx.api.enums.Measurement;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Delete dialog.
 */
public final class DeleteDialog {

  /**
   * Local dive id.
   */
  private static final String KEY_DIVE_ID = "diveId";
  /**
   * Gson.
   */
  private static final Gson gson = Api.createGson();

  /**
   * Instantiation.
   */
  private DeleteDialog() {

  }

  /**
   * Creates a delete dialog.
   * 
   * @param activity Log activity.
   * @param parameter Parameter.
   * @return Delete dialog.
   */
  public static Dialog onCreateDialog(final LogActivity activity, final AtomicInteger parameter) {
    // Both are kept for the lifetime of the dialog: the listener below holds the activity and
    // reads the parameter on every click.
    Check.notNull(activity);
    Check.notNull(parameter);

    // Build the dialog
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.dialog_confirmation_delete_title);
    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The id is read at click time, not at creation, so the OK button deletes whichever dive
        // the latest onPrepareDialog stored in the shared parameter.
        int localDiveId = parameter.get();
        // Uses the class-level Gson, not the one passed to onPrepareDialog.
        new DeletionTask(localDiveId, activity, gson).execute();
      }
    });
    // A null listener means Cancel only dismisses the dialog.
    builder.setNegativeButton(android.R.string.cancel, null);

    // Use the generic layout with just the message field
    View view = activity.getLayoutInflater().inflate(R.layout.dialog_message, null, false);
    builder.setView(view);

    // Show the dialog
    Dialog dialog = builder.create();
    dialog.show();
    return dialog;
  }

  /**
   * Prepares the dialog before showing again.
   * 
   * @param context Context.
   * @param gson Gson.
   * @param dialog Dialog to prepare.
   * @param bundle Bundle with the previous values.
   * @param parameter Parameter.
   */
  public static void onPrepareDialog(Context context, Gson gson, final Dialog dialog,
      Bundle bundle, AtomicInteger parameter) {
    // Checking inputs
    Check.notNull(context);
    Check.notNull(gson);
    Check.notNull(dialog);
    Check.notNull(bundle);
    Check.notNull(parameter);
    // Getting local id
    int localDiveId = bundle.getInt(KEY_DIVE_ID);
    // The dialog instance is reused, so without this the OK listener would still delete the dive
    // from the previous showing.
    parameter.set(localDiveId);

    // Getting message
    CharSequence message = DeleteDialog.getMessage(context, gson, localDiveId);
    // Updating dialog
    TextView messageView = (TextView) dialog.findViewById(R.id.message);
    // R.id.message exists only because onCreateDialog inflated R.layout.dialog_message into this
    // dialog.
    messageView.setText(message);
  }

  /**
   * Creates a bundle based on a local dive id.
   * 
   * @param localDiveId Local dive id.
   * @return Bundle.
   */
  public static Bundle createBundle(int localDiveId) {
    // Negative ids are rejected here; 0 is allowed.
    Check.notNegative(localDiveId);
    Bundle bundle = new Bundle();
    // This key must match the one read in onPrepareDialog.
    bundle.putInt(KEY_DIVE_ID, localDiveId);
    return bundle;
  }

  /**
   * Gets the confirmation message with the dive caption.
   * 
   * @param context Context.
   * @param gson Gson.
   * @param localId Local dive id.
   * @return Confirmation message.
   */
  private static CharSequence getMessage(Context context, Gson gson, int localId) {
    // Checking inputs
    Check.notNull(context);
    Check.notNegative(localId);
    Check.notNull(gson);

    // Formatting preferences come from the stored account
    ApiAccount account = Accounts.load(context);
    DatePreference datePreference = Accounts.getDatePreference(account);
    Measurement measurement = Accounts.getMeasurement(account);
    Dive dive = Dives.findByLocalId(localId, context, gson);
    String caption = dive.getCaption(measurement, datePreference);
    // The dive caption fills the placeholder in the message resource.
    return context.getResources().getString(R.string.dialog_confirmation_delete_message, caption);
  }
}
