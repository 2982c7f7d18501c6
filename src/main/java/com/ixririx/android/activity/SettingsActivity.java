/*
 * Shows the signed-in account's email and its measurement, date and time preferences, and offers a
 * button that opens the web profile. Each time the screen resumes, it reloads the stored principal
 * and account. If either is missing, it opens the signup/login screen for a result.
 * onActivityResult then keeps this screen, or finishes it when the user came back without logging
 * in. Clearing the principal when the account is missing means login is asked for again until both
 * are stored.
 */
package com.ixririx.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.ixririx.android.R;
import com.ixririx.android.storage.Accounts;
import com.ixririx.android.storage.Principal;
import com.ixririx.android.ui.IxririxActionBar;
import com.ixririx.android.utils.AnalyticsTracker;
import com.ixririx.android.utils.EnumTranslations;
import com.ixririx.android.utils.Log;
import com.ixririx.configuration.Configuration;
import com.zalvonex.android.Check;
import com.zalvonex.android.Urls;
import com.zalvonex.android.Utils;
import com.zalvonex.android.ui.Toasts;
import com.zalvonex.ixririx.api.entity.ApiAccount;
import com.zalvonex.ixririx.api.enums.DatePreference;
import com.zalvonex.ixririx.api.enums.Measurement;
import com.zalvonex.ixririx.api.enums.TimePreference;

public class SettingsActivity extends Activity {

	/**
	 * Request code passed to SignupLoginActivity.start from onResume; onActivityResult reacts only
	 * to results that carry this code.
	 */
	private static final int REQUEST_ON_RESUME = 1;

	private IxririxActionBar actionBar;
	private TextView emailField;
	private TextView measurementField;
	private TextView datePreferenceField;
	private TextView timePreferenceField;

    // ---------------------------------------------------------------------------------------------
    // Activity lifecycle
	// ---------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AnalyticsTracker.prepareTracker(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);
		actionBar = (IxririxActionBar) findViewById(R.id.actionBar);
		actionBar.setTitle(R.string.action_title_settings);
		actionBar.initialize(this);
		emailField = (TextView) findViewById(R.id.email);
		measurementField = (TextView) findViewById(R.id.measurement);
		datePreferenceField = (TextView) findViewById(R.id.datePreference);
		timePreferenceField = (TextView) findViewById(R.id.timePreference);
		View profileButton = findViewById(R.id.profileButton);
		profileButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = SettingsActivity.this;
				try {
					// Connectivity is checked first, so an offline tap only shows a toast. A
					// missing principal means nobody is logged in, so no profile URL is opened.
					// Any exception while loading or opening shows the same open-url error and is
					// logged and tracked.
					if (!Utils.isOnline(activity)) {
						Toasts.showShort(activity, R.string.toast_network_connectivity_error);
					} else {
						Principal principal = Principal.load(activity);
						if (principal == null) {
							Toasts.showShort(activity, R.string.toast_error_open_url);
						} else {
							String url = Configuration.getProfileUrl();
							Urls.openUrl(activity, url);
						}
					}
				} catch (Exception e) {
					Toasts.showShort(activity, R.string.toast_error_open_url);
					Log.error("Could not go to the user's web profile", e);
					AnalyticsTracker.trackEvent("SettingsActivity.profileButton", e.getMessage(), e.getClass().toString());
				}
			}
		});
	}

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackScreen(getClass().getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
	protected void onResume() {
		super.onResume();

		// onResume runs on first show and again after returning from the login screen, so the
		// fields are refreshed with whatever that screen left stored.
		try {
			Principal principal = Principal.load(this);
			if (principal == null) {
				SignupLoginActivity.start(this, REQUEST_ON_RESUME);
			} else {
				ApiAccount account = Accounts.load(this);
				if (account == null) {
					// A principal without a stored account is treated as not logged in. The
					// principal is cleared before asking for login again, so both stay consistent.
					Principal.clear(this);
					SignupLoginActivity.start(this, REQUEST_ON_RESUME);
				} else {
					Measurement measurement = Accounts.getMeasurement(account);
					DatePreference datePreference = Accounts.getDatePreference(account);
					TimePreference timePreference = Accounts.getTimePreference(account);
					setText(emailField, principal.email);
					// A missing preference shows as an empty field rather than the text "null"
					// that setText would otherwise display.
					setText(measurementField, measurement == null ? "" : EnumTranslations.get(this, measurement));
					setText(datePreferenceField, datePreference == null ? "" : EnumTranslations.get(this, datePreference));
					setText(timePreferenceField, timePreference == null ? "" : EnumTranslations.get(this, timePreference));
				}
			}
		} catch (Exception e) {
			Log.error("Error during the logout listener", e);
			AnalyticsTracker.trackEvent("SettingsActivity.onLogout", e.getMessage(), e.getClass().toString());
		}
	}

	private void setText(TextView textView, String value) {
		Check.notNull(textView);
		// A null value is displayed as the literal text "null"; callers pass "" for missing
		// preferences to avoid that.
		textView.setText(value == null ? "null" : value);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK with still no principal stored only shows an error toast and keeps the screen.
		// The onResume that follows this method then finds no principal and opens login again.
		if (requestCode == REQUEST_ON_RESUME && resultCode == Activity.RESULT_OK) {
			try {
				Principal principal = Principal.load(this);
				if (principal == null) {
					Toasts.showShort(this, R.string.toast_error);
				}
			} catch (Exception e) {
				AnalyticsTracker.trackEvent("SettingsActivity.onActivityResult", e.getMessage(), e.getClass().toString());
			}
		} else if (requestCode == REQUEST_ON_RESUME) {
			// Leaving the login screen without logging in leaves settings too, or onResume would
			// open the login screen again.
			finish();
		}
	}
}
