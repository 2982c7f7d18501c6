package com.ixririx.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixririx.android.PreferenceNames;
import com.ixririx.android.utils.AnalyticsTracker;
import com.ixririx.android.utils.Log;
import com.zalvonex.android.Check;
import com.zalvonex.android.Preferences;

/** The principal - holds the current email and password. */
public class Principal {

    /**
     * These keys, and the file name "com.ixririx.principal", must match across save, clear and
     * load, or a saved principal can no longer be found.
     */
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";

    /** The email. */
    public final String email;

    /** The password. */
    public final String password;


    /**
     * Creates a new Principal.
     * @param email the email
     * @param password the password
     */
    private Principal(String email, String password) {
        Check.notNull(email);
        Check.notNull(password);
        this.email = email;
        this.password = password;
    }


    /**
     * Saves the given Principal to the SharedPreferences.
     * @param context the context of the preferences
     * @param email the email
     * @param password the password
     * @return true if the value was successfully written, false otherwise.
     */
    public static boolean save(Context context, String email, String password) {
        Check.notNull(context);
        Check.notNull(email);
        Check.notNull(password);

        try {
            final SharedPreferences prefs = context.getSharedPreferences(PreferenceNames.PRINCIPAL, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            Preferences.put(editor, KEY_EMAIL, email);
            Preferences.put(editor, KEY_PASSWORD, password);
            // commit writes synchronously and reports whether the write reached storage.
            return editor.commit();
        } catch (Exception e) {
            // Every failure ends as false after logging and tracking, so callers only ever see the
            // boolean.
            Log.error("Could not save the Principal", e);
            AnalyticsTracker.trackEvent("Principal.save", e.getMessage(), e.getClass().toString());
            return false;
        }
    }


    /**
     * Clears the Principal from shared preferences.
     * @param context the context of the preferences
     * @return true if the value was successfully cleared, false otherwise.
     */
    public static boolean clear(Context context) {
        Check.notNull(context);

        try {
            final SharedPreferences prefs = context.getSharedPreferences(PreferenceNames.PRINCIPAL, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            // Both keys are removed in one commit, so clearing never leaves a lone email or
            // password.
            editor.remove(KEY_EMAIL);
            editor.remove(KEY_PASSWORD);
            return editor.commit();
        } catch (Exception e) {
            Log.error("Could not clear the principal settings", e);
            AnalyticsTracker.trackEvent("Principal.clear", e.getMessage(), e.getClass().toString());
            return false;
        }
    }


    /**
     * Creates a new principal from the given fields.
     */
    public static Principal create(String email, String password) {
        // Goes through the private constructor, so the same null checks as load apply.
        return new Principal(email, password);
    }


    /**
     * Reads the saved Principal from the SharedPreferences.
     * @param context the context of the preferences
     * @return the saved Principal, or null if it could not be loaded
     */
    public static Principal load(Context context) {
        Check.notNull(context);
        try {
            final SharedPreferences prefs = context.getSharedPreferences(PreferenceNames.PRINCIPAL, Context.MODE_PRIVATE);

            final String email = prefs.getString(KEY_EMAIL, null);
            final String password = prefs.getString(KEY_PASSWORD, null);

            // Both values must be present. If only one key exists, the result is null rather than
            // a partial principal.
            if ((email == null) || (password == null)) {
                return null;
            }

            return new Principal(email, password);
        } catch (Exception e) {
            Log.error("Could not load the Principal", e);
            AnalyticsTracker.trackEvent("Principal.load", e.getMessage(), e.getClass().toString());
            return null;
        }
    }

}
