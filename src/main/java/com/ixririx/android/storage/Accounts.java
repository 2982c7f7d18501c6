/*
 * Keeps the user's account settings in a private SharedPreferences store named by
 * PreferenceNames.ACCOUNTS: save writes five keys, clear removes the same five, and load reads
 * them back into a new ApiAccount. The three get* helpers sit on top of load and turn a missing
 * account, or a missing value inside one, into the enum's DEFAULT constant. Storage failures are
 * never thrown: they are logged, sent to AnalyticsTracker, and reported as false from save or
 * clear and null from load.
 */
package com.ixririx.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixririx.android.PreferenceNames;
import com.ixririx.android.utils.AnalyticsTracker;
import com.ixririx.android.utils.Log;
import com.zalvonex.android.Check;
import com.zalvonex.android.Preferences;
import com.zalvonex.ixririx.api.entity.ApiAccount;
import com.zalvonex.ixririx.api.enums.DatePreference;
import com.zalvonex.ixririx.api.enums.Measurement;
import com.zalvonex.ixririx.api.enums.TimePreference;

/**
 * ApiAccount settings.
 */
public final class Accounts {

  /**
   * Name key.
   */
  private static final String KEY_NAME = "name";
  /**
   * Email key.
   */
  private static final String KEY_EMAIL = "email";
  /**
   * Measurement key.
   */
  private static final String KEY_MEASUREMENT = "measurement";
  /**
   * Date preference key.
   */
  private static final String KEY_DATE_PREFERENCE = "datePreference";
  /**
   * Time preference key.
   */
  private static final String KEY_TIME_PREFERENCE = "timePreference";

  /**
   * Instantiation.
   */
  private Accounts() {

  }

  /**
   * Gets the measurement.
   * 
   * @param account ApiAccount.
   * @return Measurement.
   */
  public static Measurement getMeasurement(ApiAccount account) {
    // Falls back to Measurement.DEFAULT both when no account is given, as when load failed and
    // returned null, and when the account has no measurement stored, so callers never get null.
    Measurement measurement;
    if (account == null) {
      measurement = Measurement.DEFAULT;
    } else {
      measurement = account.getMeasurement();
      if (measurement == null) {
        measurement = Measurement.DEFAULT;
      }
    }
    return measurement;
  }

  /**
   * Gets the date preference.
   * 
   * @param account ApiAccount.
   * @return Date preference.
   */
  public static DatePreference getDatePreference(ApiAccount account) {
    // Same two-step fallback as getMeasurement, here to DatePreference.DEFAULT.
    DatePreference preference;
    if (account == null) {
      preference = DatePreference.DEFAULT;
    } else {
      preference = account.getDatePreference();
      if (preference == null) {
        preference = DatePreference.DEFAULT;
      }
    }
    return preference;
  }

  /**
   * Gets the time preference.
   * 
   * @param account ApiAccount.
   * @return Time preference.
   */
  public static TimePreference getTimePreference(ApiAccount account) {
    // Same two-step fallback as getMeasurement, here to TimePreference.DEFAULT.
    TimePreference preference;
    if (account == null) {
      preference = TimePreference.DEFAULT;
    } else {
      preference = account.getTimePreference();
      if (preference == null) {
        preference = TimePreference.DEFAULT;
      }
    }
    return preference;
  }

  /**
   * Saves the settings.
   * 
   * @param context Context used to obtain the Storage.
   * @param account ApiAccount settings.
   * @return Whether or not the save worked.
   */
  public static boolean save(Context context, ApiAccount account) {
    Check.notNull(context);
    Check.notNull(account);
    try {
      // The store name and mode must match those used in clear and load, or the three methods
      // would work on different stores.
      SharedPreferences preferences = context.getSharedPreferences(PreferenceNames.ACCOUNTS,
          Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      // Each key written here is also removed in clear and read in load, so adding a setting means
      // changing all three methods.
      Preferences.put(editor, KEY_NAME, account.getName());
      Preferences.put(editor, KEY_EMAIL, account.getEmail());
      Preferences.put(editor, KEY_MEASUREMENT, account.getMeasurement());
      Preferences.put(editor, KEY_DATE_PREFERENCE, account.getDatePreference());
      Preferences.put(editor, KEY_TIME_PREFERENCE, account.getTimePreference());
      // commit writes synchronously and returns whether the values reached storage; that result is
      // the method's return value.
      return editor.commit();
    } catch (Exception e) {
      Log.warn("Could not save the ApiAccount", e);
      // Any exception, including one from Preferences.put, ends here, so the caller only sees
      // false.
      AnalyticsTracker.trackEvent("Accounts.save", e.getMessage(), e.getClass().toString());
      return false;
    }
  }

  /**
   * Clears the values.
   * 
   * @param context Context used to obtain the Storage.
   * @return Whether or not the clear worked.
   */
  public static boolean clear(Context context) {
    Check.notNull(context);
    // Stays false if an exception is thrown before commit runs.
    boolean success = false;
    try {
      SharedPreferences preferences = context.getSharedPreferences(PreferenceNames.ACCOUNTS,
          Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      editor.remove(KEY_NAME);
      editor.remove(KEY_EMAIL);
      editor.remove(KEY_MEASUREMENT);
      editor.remove(KEY_DATE_PREFERENCE);
      editor.remove(KEY_TIME_PREFERENCE);
      success = editor.commit();
    } catch (Exception e) {
      Log.warn("Could not clear the api settings", e);
      AnalyticsTracker.trackEvent("Accounts.clear", e.getMessage(), e.getClass().toString());
    }
    return success;
  }

  /**
   * Loads the settings.
   * 
   * @param context Context used to obtain the Storage.
   * @return ApiAccount settings.
   */
  public static ApiAccount load(Context context) {
    Check.notNull(context);
    ApiAccount account = null;
    try {
      SharedPreferences preferences = context.getSharedPreferences(PreferenceNames.ACCOUNTS,
          Context.MODE_PRIVATE);
      // A fresh account is built even if nothing was ever saved; getString with a null default
      // yields null for a missing name or email, so a non-null result does not prove that an
      // account was stored.
      account = new ApiAccount();
      account.setName(preferences.getString(KEY_NAME, null));
      account.setEmail(preferences.getString(KEY_EMAIL, null));
      account.setMeasurement(Preferences.get(preferences, KEY_MEASUREMENT, Measurement.class));
      account
          .setDatePreference(Preferences.get(preferences, KEY_DATE_PREFERENCE, DatePreference.class));
      account
          .setTimePreference(Preferences.get(preferences, KEY_TIME_PREFERENCE, TimePreference.class));
    } catch (Exception e) {
      Log.warn("Could not load the ApiAccount", e);
      AnalyticsTracker.trackEvent("Accounts.load", e.getMessage(), e.getClass().toString());
      // Reset to null so that a partly filled account is never returned after a failure; the get*
      // methods turn that null into defaults.
      account = null;
    }
    return account;
  }

}
