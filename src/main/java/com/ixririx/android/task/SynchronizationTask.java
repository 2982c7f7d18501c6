package com.ixririx.android.task;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.ixririx.android.R;
import com.ixririx.android.activity.HomeActivity;
import com.ixririx.android.activity.LogActivity;
import com.ixririx.android.activity.SignupLoginActivity;
import com.ixririx.android.api.AccountEndPoint;
import com.ixririx.android.api.Auth;
import com.ixririx.android.api.LogEndPoint;
import com.ixririx.android.api.PingEndPoint;
import com.ixririx.android.api.exception.NetworkConnectException;
import com.ixririx.android.api.exception.NetworkTransferException;
import com.ixririx.android.api.exception.UnauthorizedException;
import com.ixririx.android.storage.Accounts;
import com.ixririx.android.storage.Dive;
import com.ixririx.android.storage.Dives;
import com.ixririx.android.storage.IxririxOpenHelper;
import com.ixririx.android.storage.IdVersion;
import com.ixririx.android.storage.Principal;
import com.ixririx.android.storage.Sync;
import com.ixririx.android.utils.AnalyticsTracker;
import com.ixririx.android.utils.Log;
import com.google.gson.Gson;
import com.zalvonex.android.Check;
import com.zalvonex.android.Closeables;
import com.zalvonex.android.Objects;
import com.zalvonex.android.Utils;
import com.zalvonex.android.ui.Toasts;
import com.zalvonex.ixririx.api.entity.ApiAccount;
import com.zalvonex.ixririx.api.entity.ApiDive;
import com.zalvonex.ixririx.api.entity.DiveVersion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs one full two-way dive sync: account preferences, then fetching, uploading and deleting
 * dives. The outcome is left in result and updated for onPostExecute to report on the UI thread.
 */
public class SynchronizationTask extends AsyncTask<Void, Void, Void> {
  private final PingEndPoint pingEndPoint = new PingEndPoint();
  private final AccountEndPoint accountEndPoint = new AccountEndPoint();
  private final LogEndPoint logEndPoint = new LogEndPoint();
  private final Activity activity;
  private final Gson gson;
  private int result = SynchronizationResult.SUCCESS;
  private boolean updated = false;

  /**
   * Initializes the synchronization task.
   * 
   * @param activity
   *          the activity this task will report the results to
   * @param gson
   *          Gson instance
   */
  public SynchronizationTask(Activity activity, Gson gson) {
    Check.notNull(activity);
    Check.notNull(gson);
    this.activity = activity;
    this.gson = gson;
  }

  @Override
  protected Void doInBackground(Void... params) {
    SQLiteOpenHelper helper = null;
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try {
      if (!Utils.isOnline(activity)) {
        result = SynchronizationResult.ERROR_OFFLINE;
        Toasts.showShort(activity, R.string.toast_network_connectivity_error);
        return null; // no point in trying to contact the server
      }

      Principal principal = Principal.load(activity);
      if (principal == null) {
        result = SynchronizationResult.ERROR_NO_PRINCIPAL;
        return null; // no credentials - no auth, no point trying to contact the server
      }
      int authResult = Auth.attemptLogin(principal, pingEndPoint, activity);
      switch (authResult) {
        case Auth.SUCCESS:
          // first synchronize the preferences
          accountEndPoint.setPrincipal(principal);
          logEndPoint.setPrincipal(principal);
          if (synchronizeAccountPreferences()) {
            updated = true;
          }
          helper = new IxririxOpenHelper(activity);
          break;
        case Auth.ERROR_CONNECTION:
          result = SynchronizationResult.ERROR_CONNECTION;
          return null;
        case Auth.ERROR_TRANSFER:
          result = SynchronizationResult.ERROR_TRANSFER;
          return null;
        case Auth.ERROR_STORAGE:
          result = SynchronizationResult.ERROR_STORAGE;
          return null;
        case Auth.ERROR_OFFLINE:
          result = SynchronizationResult.ERROR_OFFLINE;
          return null;
        case Auth.ERROR_UNAUTHORIZED:
          result = SynchronizationResult.ERROR_INVALID_PRINCIPAL;
          return null;
        case Auth.ERROR_OTHER:
          result = SynchronizationResult.ERROR_OTHER;
          return null;
        default:
          result = SynchronizationResult.ERROR_OTHER;
          Log.error("BUG: unhandled case, authResult: " + authResult);
          AnalyticsTracker.trackEvent("UnhandledCase", "@ SynchronizationTask.doInBackground", null);
          return null;
      }

      // helper is only assigned in case 1 of the switch; every other branch has already returned.
      db = helper.getReadableDatabase();
      final DiveVersion[] remoteVersions = logEndPoint.getDiveVersions();
      final IdVersion[] localVersions = Dives.getVersions(activity, db);

      cursor = Dives.findAllForSync(db);
      if (!cursor.moveToFirst()) {
        // there are no local dives
        cursor.close();
        // With no local rows at all, every remote dive is new, so all of them are created without
        // comparing versions.
        fetchAndCreate(remoteVersions);
        return null; // we are done
      }

      // first we check which dives we want to update remotely, what we want to fetch and also check the deleted
      // ones; this needs to happen before everything else as we need to work with the original IDs
      final List<Dive> toUpload = new ArrayList<Dive>();
      final Set<Integer> toFetch = new HashSet<Integer>();
      final Set<Integer> toDeleteRemotely = new HashSet<Integer>();
      final Set<Integer> toDeleteLocally = new HashSet<Integer>();

      // Remote dives that are unknown locally, or newer than the local copy, are marked for
      // fetching. Dives deleted locally are skipped here because they are queued for remote
      // deletion below.
      for (DiveVersion remote : remoteVersions) {
        final int version = remote.getVersion();
        final IdVersion local = IdVersion.findByRemoteId(localVersions, remote.getId());
        if (local == null || !local.deleted) {
          // A local row with no version is treated as never fetched, so it is always refetched.
          if (local == null || local.version == null || local.version.intValue() < version) {
            toFetch.add(remote.getId());
          }
        }
      }
      
      // process and populate the above data structures with all the relevant local dives
      Dive dive;
      do {
        dive = Dives.toDive(cursor, gson); // convert the whole object
        // Inside a do-while, continue still runs cursor.moveToNext(), so rows that fail to convert
        // are skipped, not retried.
        if (dive == null) {
          continue;
        }
        if (dive.deleted) {
          // just remember the deleted remote ones to delete them at once later
          if (dive.remoteId != null) {
            toDeleteRemotely.add(dive.remoteId);
          }
        }
        else {
          final Integer remoteVersion = DiveVersion.findVersion(remoteVersions, dive.remoteId);
          if (remoteVersion == null) {
            if (dive.remoteId == null) {
              toUpload.add(dive);
            }
            else {
              // no such dive on remote, remotely deleted already
              toDeleteLocally.add(dive.localId);
            }
          }
          else if (dive.dirty) {
            if (dive.version.intValue() >= remoteVersion.intValue()) {
              // local dive is up-to-date - just update it remotely (as it's dirty)
              toUpload.add(dive);
            }
            else {
              // local version conflicts with remote version; the local changes overwrite the remote ones
              dive.version = remoteVersion;
              try {
                Dives.updateByLocalId(dive.localId, dive, activity, gson);
              }
              catch (Exception e) {
                // A failed local version update still lets the upload go ahead. The error result,
                // however, blocks the dirty reset at the end, so the dive is sent again next run.
                result = SynchronizationResult.ERROR_STORAGE;
                Log.warn("Could not update the local version upon conflict", e);
                AnalyticsTracker.trackEvent("SynchronizationTask.onConflict", e.getMessage(), e.getClass().toString());
              }
              toUpload.add(dive);
              toFetch.remove(dive.remoteId); // don't fetch the conflicting remote entry
            }
          }
          else if (dive.version.intValue() < remoteVersion.intValue()) {
            // local clean version is just outdated - fetch
            toFetch.add(dive.remoteId);
          }
        }
      } while (cursor.moveToNext());

      // The read handles are released before the writes below. Those writes go through
      // activity-based helpers, not this db handle.
      Closeables.close(cursor);
      Closeables.close(db);
      Closeables.close(helper);

      // we proceed with the synchronization routine;
      // first fetch any new items that we have on remote
      if (toFetch.size() > 0) {
        final int[] fetchedIds = Utils.toArray(toFetch);
        final ApiDive[] fetchedDives = logEndPoint.getDivesById(fetchedIds);
        for (ApiDive apiDive : fetchedDives) {
          dive = new Dive(apiDive);
          // fetched dives are clean
          dive.dirty = false;
          dive.deleted = false;
          final int remoteId = apiDive.getId();
          // This looks in the snapshot taken before any changes, so it tells only whether the dive
          // existed locally when the sync started.
          final IdVersion local = IdVersion.findByRemoteId(localVersions, remoteId);
          if (local == null) {
            // this is a completely new dive; create in DB
            if (Dives.create(dive, activity, gson)) {
              updated = true;
            }
            else {
              result = SynchronizationResult.ERROR_STORAGE;
            }
          }
          else {
            // update the values of the existing dive
            if (Dives.updateByRemoteId(remoteId, dive, activity, gson)) {
              updated = true;
            }
            else {
              result = SynchronizationResult.ERROR_STORAGE;
            }
          }
        }
      }

      // we now upload local changes to the remote server
      if (toUpload.size() > 0) {
        // This is set as soon as there is anything to upload. If the upload throws, the exception
        // handlers still set an error result.
        updated = true;
        final int toUploadSize = toUpload.size();
        // first update the remote version
        final ApiDive[] dives = Dive.toApiDives(toUpload);
        final ApiDive[] uploadedDives = logEndPoint.updateDives(dives); // upload them
         // and now proceed to update the local ones (based on the returned values)
        for (int i = 0; i < toUploadSize; i++) {
          final Dive localDive = toUpload.get(i);
          // Only dives that were new on the server are rewritten locally, so they pick up the
          // server-assigned id and version. Dives that already had a remote id are left as they
          // are.
          if (localDive.remoteId == null && !Dives.updateByLocalId(localDive.localId, new Dive(uploadedDives[i]), activity, gson)) {
            result = SynchronizationResult.ERROR_STORAGE;
          }
        }
      }

      for (Integer localId : toDeleteLocally) {
        updated = true;
        Dives.deleteByLocalId(activity, localId);
      }
      if (toDeleteRemotely.size() > 0) {
        updated = true;
        final int[] deletedIds = Utils.toArray(toDeleteRemotely);
        logEndPoint.deleteDives(deletedIds);
      }

      // Deleted rows are purged and dirty flags cleared only after an error-free run. After any
      // failure they are kept, so the next run retries them.
      if (!SynchronizationResult.isError(result)) {
        Dives.removeDeleted(activity);
        Dives.resetDirty(activity);
      }
    }
    catch (UnauthorizedException e) {
      // Dropping the stored credentials makes the next run stop at the missing-principal check
      // (ERROR_NO_PRINCIPAL) until the user logs in again.
      Principal.clear(activity);
      result = SynchronizationResult.ERROR_NO_PRINCIPAL;
    }
    catch (NetworkConnectException e) {
      Log.error("Connection error", e);
      result = SynchronizationResult.ERROR_CONNECTION;
    }
    catch (NetworkTransferException e) {
      Log.error("Transfer error", e);
      result = SynchronizationResult.ERROR_TRANSFER;
    }
    catch (RuntimeException e) {
      Log.error("Runtime error", e);
      e.printStackTrace();
      result = SynchronizationResult.ERROR_OTHER;
    }
    catch (Exception e) {
      Log.error("Error", e);
      result = SynchronizationResult.ERROR_OTHER;
    }
    finally {
      Closeables.close(cursor);
      Closeables.close(db);
      Closeables.close(helper);
      // This runs in finally on the background thread, whatever the outcome, before onPostExecute.
      if (activity instanceof LogActivity) {
        ((LogActivity)activity).onSynchronizationComplete();
      }
      System.gc();
    }

    return null;
  }

  /**
   * Returns true only when a remote account exists and differs from the cached one. A missing
   * remote account clears the local cache and returns false.
   */
  private boolean synchronizeAccountPreferences() {
    boolean update = false;
    final ApiAccount local = Accounts.load(activity);
    final ApiAccount remote = accountEndPoint.getAccount();
    if (remote == null) {
      // no remote account - remote account deleted for some reason?
      Accounts.clear(activity);
    }
    else {
      // we simply publish everything that is remote (although could be that nothing changed)
      Accounts.save(activity, remote);
      // if we've got changes, report to caller
      if (!Objects.equals(local, remote)) {
        update = true;
      }
    }
    return update;
  }

  /**
   * Creates every listed remote dive locally. A failed insert sets ERROR_STORAGE but does not stop
   * the remaining inserts.
   */
  private void fetchAndCreate(DiveVersion[] remoteDives) {
    Check.notNull(remoteDives);
    if (remoteDives.length == 0) {
      return;
    }
    // we have no local dives but there are remote ones 
    final List<Integer> remoteIds = new ArrayList<Integer>();
    for (DiveVersion apiDive : remoteDives) {
      remoteIds.add(apiDive.getId());
    }
    if (remoteIds.size() == 0) {
      return;
    }
    final ApiDive[] dives = logEndPoint.getDivesById(Utils.toArray(remoteIds));
    if (dives.length == 0) {
      return;
    }
    for (ApiDive apiDive : dives) {
      final Dive dive = new Dive(apiDive);
      if (Dives.create(dive, activity, gson)) {
        updated = true;
      }
      else {
        result = SynchronizationResult.ERROR_STORAGE;
      }
    }
  }

  private void refreshAdapter() {
    if (activity instanceof LogActivity) {
      ((LogActivity)activity).refreshAdapter();
    }
  }

  private void refreshHomeUI() {
    if (activity instanceof HomeActivity) {
      ((HomeActivity)activity).refreshUI();
    }
  }

  @Override
  protected void onPostExecute(Void ignore) {
    switch (result) {
      case SynchronizationResult.SUCCESS:
        if (updated) {
          Toasts.showShort(activity, R.string.toast_sync_successful);
          refreshAdapter();
        }
        else {
          Toasts.showShort(activity, R.string.toast_sync_up_to_date);
        }
        // The sync time is also stored on the first up-to-date run, so an empty timestamp gets
        // filled even when nothing changed.
        if (updated || Sync.isEmpty(activity)) {
          Sync.save(activity, System.currentTimeMillis());
          refreshHomeUI();
        }
        break;
      case SynchronizationResult.ERROR_CONNECTION:
        Toasts.showShort(activity, R.string.toast_connection_error);
        refreshAdapter();
        break;
      case SynchronizationResult.ERROR_TRANSFER:
        Toasts.showShort(activity, R.string.toast_transfer_error);
        refreshAdapter();
        break;
      case SynchronizationResult.ERROR_STORAGE:
      case SynchronizationResult.ERROR_OTHER:
        Toasts.showShort(activity, R.string.toast_sync_error);
        refreshAdapter();
        AnalyticsTracker.trackEvent("SynchronizationTask.onPostExecute", "Error: " + result, null);
        break;
      case SynchronizationResult.ERROR_OFFLINE:
        Toasts.showShort(activity, R.string.toast_network_connectivity_error);
        refreshAdapter();
        break;
      // Both a missing login and a rejected one lead to the login screen.
      case SynchronizationResult.ERROR_NO_PRINCIPAL:
        SignupLoginActivity.start(activity, LogActivity.REQUEST_BEFORE_SYNCHRONIZATION);
        break;
      case SynchronizationResult.ERROR_INVALID_PRINCIPAL:
        SignupLoginActivity.start(activity, LogActivity.REQUEST_BEFORE_SYNCHRONIZATION);
        break;
      default:
        // unknown result
        Toasts.showShort(activity, R.string.toast_sync_error);
        Log.error("BUG: unhandled case, sync Result: " + result);
        AnalyticsTracker.trackEvent("UnhandledCase", "@ SynchronizatonTask.onPostExecute", null);
        break;
    }
  }
}
