/*
 * Deletes the dive with a given local ID in the background: it looks the dive up through Dives,
 * deletes it by the same ID, then shows a toast and asks the activity to refresh its adapter. A
 * false return from the delete or any exception shows an error toast, logs, and sends an analytics
 * event.
 */
package com.ixririx.android.task;

import android.os.AsyncTask;

import com.ixririx.android.R;
import com.ixririx.android.activity.LogActivity;
import com.ixririx.android.storage.Dive;
import com.ixririx.android.storage.Dives;
import com.ixririx.android.utils.AnalyticsTracker;
import com.ixririx.android.utils.Log;
import com.google.gson.Gson;
import com.zalvonex.android.Check;
import com.zalvonex.android.ui.Toasts;

/**
 * AsyncTask that deletes a dive in the background.
 */
public class DeletionTask extends AsyncTask<Void, Void, Void> {

    private final int localId;
    private final LogActivity activity;
    private final Gson gson;


    public DeletionTask(int localId, LogActivity activity, Gson gson) {
        Check.notNegative(localId);
        Check.notNull(activity);
        Check.notNull(gson);

        this.localId = localId;
        this.activity = activity;
        this.gson = gson;
    }


    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The lookup only gates the delete; if no dive has this local ID, nothing is deleted,
            // shown or logged.
            final Dive dive = Dives.findByLocalId(localId, activity, gson);
            if (dive != null) {
                // A false return is reported as a database error, apart from exceptions handled
                // below.
                if (Dives.deleteByLocalId(activity, localId)) {
                    Toasts.showShort(activity, R.string.toast_deleted);
                    activity.refreshAdapter();
                } else {
                    Toasts.showShort(activity, R.string.toast_delete_error);
                    Log.warn("Dive could not be deleted: database error");
                    AnalyticsTracker.trackEvent("DeletionTask.doInBackground", "Database error, localId: " + localId, null);
                }
            }
        } catch (Exception e) {
            Toasts.showShort(activity, R.string.toast_delete_error);
            Log.error("Dive could not be deleted, localId: " + localId, e);
            AnalyticsTracker.trackEvent("DeletionTask", e.getMessage(), e.getClass().toString());
        }
        // The task returns no result; all feedback is given inside doInBackground.
        return null;
    }

}
