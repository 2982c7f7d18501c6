package com.ixririx.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixririx.android.PreferenceNames;
import com.ixririx.android.utils.AnalyticsTracker;
import com.ixririx.android.utils.Log;
import com.zalvonex.android.Check;
import com.zalvonex.android.Preferences;

/**
 * The sync - holds the last sync time.
 */
public class Sync {

    /**
     * The key, and the file name "com.ixririx.sync", must match in every method, or a saved time
     * can no longer be found.
     */
    private static final String KEY_LAST_SYNC = "lastSync";

    /** The last sync. */
    public final long lastSync;


    /**
     * Creates a new Sync.
     * @param lastSync the last sync
     */
    private Sync(long lastSync) {
        // Zero or greater only. Negative values mean "nothing saved" in load.
        Check.notNegative(lastSync);
        this.lastSync = lastSync;
    }


    /**
     * Saves the given Sync to the SharedPreferences.
     * @param context the context of the preferences
     * @param lastSync the last sync
     * @return true if the value was successfully written, false otherwise.
     */
    public static boolean save(Context context, long lastSync) {
        // The same rule applies here, so a stored value can never look like the missing marker.
        Check.notNegative(lastSync);

        try {
            final SharedPreferences prefs = context.getSharedPreferences(PreferenceNames.SYNC, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            Preferences.put(editor, KEY_LAST_SYNC, lastSync);
            return editor.commit();
        } catch (Exception e) {
            Log.error("Could not save the Sync", e);
            AnalyticsTracker.trackEvent("Sync.save", e.getMessage(), e.getClass().toString());
            return false;
        }
    }


    /**
     * Reads whether the Sync object has been saved or not.
     * @param context the context of the preferences
     * @return true if no Sync object exists in the preferences, false otherwise
     */
    public static boolean isEmpty(Context context) {
        Check.notNull(context);

        try {
            final SharedPreferences prefs = context.getSharedPreferences(PreferenceNames.SYNC, Context.MODE_PRIVATE);
            // True only when the key is absent. On failure, false is returned, the same as when a
            // value exists.
            return !prefs.contains(KEY_LAST_SYNC);
        } catch (Exception e) {
            Log.error("Could not retrieve the Sync object", e);
            AnalyticsTracker.trackEvent("Sync.isEmpty", e.getMessage(), e.getClass().toString());
            return false;
        }
    }


    /**
     * Clears the Sync from shared preferences.
     * @param context the context of the preferences
     * @return true if the value was successfully cleared, false otherwise.
     */
    public static boolean clear(Context context) {
        Check.notNull(context);

        try {
            final SharedPreferences prefs = context.getSharedPreferences(PreferenceNames.SYNC, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.remove(KEY_LAST_SYNC);
            return editor.commit();
        } catch (Exception e) {
            Log.error("Could not clear the Sync object", e);
            AnalyticsTracker.trackEvent("Sync.clear", e.getMessage(), e.getClass().toString());
            return false;
        }
    }


    /**
     * Creates a new Sync from the given field.
     */
    public static Sync create(long lastSync) {
        return new Sync(lastSync);
    }


    /**
     * Reads the saved Sync from the SharedPreferences.
     * @param context the context of the preferences
     * @return the saved Sync, or null if it could not be loaded
     */
    public static Sync load(Context context) {
        Check.notNull(context);

        try {
            final SharedPreferences prefs = context.getSharedPreferences(PreferenceNames.SYNC, Context.MODE_PRIVATE);

            // -1 is the default for a missing key. Because save never stores negatives, any
            // negative means nothing was saved. For example, after clear, getLong returns -1 and
            // load returns null.
            final long lastSync = prefs.getLong(KEY_LAST_SYNC, -1);
            if (lastSync < 0) {
                return null;
            }

            return new Sync(lastSync);
        } catch (Exception e) {
            // This also covers a non-long value stored under the key, which makes getLong throw.
            Log.error("Could not load the Sync object", e);
            AnalyticsTracker.trackEvent("Sync.load", e.getMessage(), e.getClass().toString());
            return null;
        }
    }

}
