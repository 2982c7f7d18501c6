/*
 * Lets the user type a place name, a latitude and a longitude, with the coordinates prefilled from
 * the launching intent, and returns all three to the caller as an activity result. createIntent
 * builds the launch intent. onCreate binds the three fields and wires the submit button. The click
 * handler parses both coordinates and finishes with RESULT_OK only when both come back; otherwise
 * it shows an error toast and stays open.
 */
package com.ixririx.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.ixririx.android.R;
import com.ixririx.android.ui.UI;
import com.ixririx.android.utils.AnalyticsTracker;
import com.zalvonex.android.ui.Toasts;

/**
 * Picks the location of a dive: its coordinates and name. A map is not part of this build, so the
 * picker is a plain form, filled from the intent, whose OK answers the extras "latitude",
 * "longitude" and "locationName".
 */
public class LocationPickerActivity extends Activity {

	private EditText locationField;
	private EditText latitudeField;
	private EditText longitudeField;

	/**
	 * Either coordinate may be null when no position has been chosen yet.
	 */
	public static Intent createIntent(Context context, Double latitude, Double longitude) {
		Intent intent = new Intent(context, LocationPickerActivity.class);
		// Extras are added only for non-null coordinates, so the hasExtra checks in onCreate can
		// tell "no position yet" apart from a real 0.0.
		if (latitude != null) intent.putExtra("latitude", latitude.doubleValue());
		if (longitude != null) intent.putExtra("longitude", longitude.doubleValue());
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.prepareTracker(getApplicationContext());
		// The platform accepts requestWindowFeature only before setContentView, so these two calls
		// must stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_location_picker);
		locationField = (EditText) findViewById(R.id.location);
		latitudeField = (EditText) findViewById(R.id.latitude);
		longitudeField = (EditText) findViewById(R.id.longitude);
		Intent intent = getIntent();
		// The 0.0 default is never used because hasExtra was checked first; the location name is
		// never prefilled, since createIntent carries none.
		if (intent.hasExtra("latitude")) UI.set(latitudeField, intent.getDoubleExtra("latitude", 0.0));
		if (intent.hasExtra("longitude")) UI.set(longitudeField, intent.getDoubleExtra("longitude", 0.0));
		findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Double latitude = UI.getDouble(latitudeField);
					Double longitude = UI.getDouble(longitudeField);
					// If either coordinate comes back null, the picker stays open with the error
					// toast instead of returning a half-filled position.
					if (latitude == null || longitude == null) {
						Toasts.showShort(LocationPickerActivity.this, R.string.toast_error);
						return;
					}
					Intent data = new Intent();
					data.putExtra("latitude", latitude.doubleValue());
					data.putExtra("longitude", longitude.doubleValue());
					data.putExtra("locationName", UI.getString(locationField));
					setResult(RESULT_OK, data);
					finish();
				} catch (Exception e) {
					Toasts.showShort(LocationPickerActivity.this, R.string.toast_error);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsTracker.trackScreen(getClass().getName());
	}
}
