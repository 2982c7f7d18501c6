/*
 * Home screen: the first resume hands off to the welcome screen, later resumes show the login
 * state and when the last sync happened. On create it starts the Woodoo SDK with this activity as
 * its callback and sets up push notifications; the sync, logout and login buttons only get click
 * listeners in prepareUI, which woodooArrived calls whether the SDK call succeeded or not.
 * woodooArrived also sets the API and web endpoints in State, from the SDK or from values an
 * earlier success saved in private preferences. Login returns through onActivityResult with
 * REQUEST_ON_RESUME.
 */
package com.ixririx.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tormeto.sdk.Woodoo;
import com.tormeto.sdk.WoodooDelegate;
import com.ixririx.android.PreferenceNames;
import com.ixririx.android.R;
import com.ixririx.android.storage.Principal;
import com.ixririx.android.storage.Sync;
import com.ixririx.android.task.SynchronizationTask;
import com.ixririx.android.ui.IxririxActionBar;
import com.ixririx.android.utils.AnalyticsTracker;
import com.ixririx.android.utils.Log;
import com.ixririx.android.utils.State;
import com.ixririx.android.utils.Times;
import com.ixririx.android.woodoo.WoodooDialogHelper;
import com.ixririx.android.woodoo.WoodooDialogObject;
import com.ixririx.configuration.Configuration;
import com.google.gson.Gson;
import com.zalvonex.android.Check;
import com.zalvonex.android.ResumeCount;
import com.zalvonex.android.ui.Toasts;
import com.zalvonex.ixririx.api.Api;

public class HomeActivity extends FragmentActivity implements WoodooDelegate {

	/**
	 * Request code given to SignupLoginActivity.start by the login button and matched in
	 * onActivityResult.
	 */
	private static final int REQUEST_ON_RESUME = 1;
	
    private IxririxActionBar actionBar;
	
	private ViewGroup loggedInContainer;
	private ViewGroup loggedOutContainer;
	private TextView loggedInAs;
	private TextView lastSync;
	
	/**
	 * JSON (de)serializer.
	 */
	private final Gson gson = Api.createGson();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AnalyticsTracker.prepareTracker(getApplicationContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		// Registers this activity as the WoodooDelegate, so woodooArrived is called back; until
		// then the buttons have no listeners.
		Woodoo.takeOffWithCallback("YOUR_WOODOO_API_KEY", this);
	   	Woodoo.pushNotifications().setupPushNotification(this, Configuration.TORMETO_GCM_KEY, "Ixririx", R.drawable.ic_launcher);
	   	Woodoo.pushNotifications().removeAll(getApplicationContext()); // removes all stored push notifications
	   	
        actionBar = (IxririxActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.action_title_home);
        actionBar.initialize(this);
		loggedInContainer = (ViewGroup) findViewById(R.id.loggedInContainer);
		loggedOutContainer = (ViewGroup) findViewById(R.id.loggedOutContainer);
		loggedInAs = (TextView) findViewById(R.id.loggedInAs);
		lastSync = (TextView) findViewById(R.id.lastSync);
	}
	
	/**
	 * The listener must be non-null and the id must exist in the current layout.
	 */
	private void setOnClick(int id, View.OnClickListener listener) {
		Check.notNull(listener);
		View view = findViewById(id);
		view.setOnClickListener(listener);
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
		
		// Show welcome page on first resume, otherwise just refresh UI.
		int resume = ResumeCount.incrementAndGet(this, PreferenceNames.RESUME);
		// The welcome screen is shown, and this activity finished, only when the counter under
		// "com.ixririx.resume" returns 1. Every other resume refreshes the UI.
		if(resume == 1) {
			// finish() after startActivity makes the welcome screen replace this one instead of
			// stacking above it.
			Intent intent = new Intent(this, WelcomeActivity.class);
	        startActivity(intent);
	        finish();		
		} else {
			refreshUI();
		}
	}
	
	/**
	 * Refreshes the UI based on the main login state.
	 */
	public void refreshUI() {
		// The principal is reloaded on each call; null means logged out. INVISIBLE keeps the
		// hidden container's layout space.
		try {
			Principal principal = Principal.load(this);
			if(principal == null) {
				loggedInContainer.setVisibility(View.INVISIBLE);
				loggedOutContainer.setVisibility(View.VISIBLE);
			} else {
				loggedInContainer.setVisibility(View.VISIBLE);
				loggedOutContainer.setVisibility(View.INVISIBLE);
				
				Sync status = Sync.load(this);
				// No sync record shows the "never" text; otherwise lastSync is formatted by
				// Times.formatTimeDiff and inserted into home_last_sync.
				if(status == null) {
					lastSync.setText(R.string.home_last_sync_never);
				} else {
					String diff = Times.formatTimeDiff(this, status.lastSync);
					lastSync.setText(getResources().getString(R.string.home_last_sync, diff));
				}

				String loggedInAsText = getResources().getString(R.string.home_logged_in_as, principal.email);
				loggedInAs.setText(loggedInAsText);
			}
		} catch(Exception e) {
			// Failures are only tracked; views keep whatever they showed before.
			AnalyticsTracker.trackEvent("HomeActivity.refreshUI", e.getMessage(), e.getClass().toString());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		// Android delivers onActivityResult before onResume, so the screen refresh after login
		// comes from onResume; this branch only shows an error toast when no principal was stored.
		case REQUEST_ON_RESUME:
			if(resultCode == RESULT_OK) {
				try {
					Principal principal = Principal.load(this);
					if(principal == null)
						Toasts.showShort(this, R.string.toast_error);
				} catch(Exception e) {
					AnalyticsTracker.trackEvent("HomeActivity.onActivityResult", e.getMessage(), e.getClass().toString());
				}
			}
			break;
		}
	}

	/**
	 * Repeats the lookups done in onCreate and also wires the three buttons; it runs on every
	 * woodooArrived callback, and each setOnClickListener call replaces the previous listener.
	 */
	private void prepareUI() {
		// Show the main content
        actionBar = (IxririxActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.action_title_home);
        
        actionBar.initialize(this);
		
		loggedInContainer = (ViewGroup) findViewById(R.id.loggedInContainer);
		loggedOutContainer = (ViewGroup) findViewById(R.id.loggedOutContainer);
		loggedInAs = (TextView) findViewById(R.id.loggedInAs);
		lastSync = (TextView) findViewById(R.id.lastSync);
		
		setOnClick(R.id.sync, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Each click builds and executes a fresh SynchronizationTask that shares this
					// activity's Gson.
					new SynchronizationTask(HomeActivity.this, gson).execute();
				} catch(Exception e) {
					Log.error("Error during the sync listener", e);
					AnalyticsTracker.trackEvent("HomeActivity.onSync", e.getMessage(), e.getClass().toString());
				}
			}
		});
		
		setOnClick(R.id.logout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Sync status is cleared even when clearing the principal fails, and the UI is
					// refreshed after both calls.
					boolean cleared = Principal.clear(HomeActivity.this);
					if(cleared) {
						Toasts.showShort(HomeActivity.this, R.string.toast_logged_out);
					} else {
						Log.warn("Could not clear the principal");
					}
					Sync.clear(HomeActivity.this);
					refreshUI();
				} catch(Exception e) {
					Log.error("Error during the logout listener", e);
					AnalyticsTracker.trackEvent("HomeActivity.onLogout", e.getMessage(), e.getClass().toString());
				}
			}
		});
		
		setOnClick(R.id.login, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					SignupLoginActivity.start(HomeActivity.this, REQUEST_ON_RESUME);
				} catch(Exception e) {
					Log.error("Error during the login listener", e);
					AnalyticsTracker.trackEvent("HomeActivity.onLogin", e.getMessage(), e.getClass().toString());
				}
			}
		});
	}

    @Override
    public void woodooArrived(Woodoo.WoodooStatus status) {
    	// One private preferences file serves both branches: written after a success, read as the
    	// fallback otherwise.
    	SharedPreferences prefs = getSharedPreferences("IXRIRIX_WOODOO_PREFERENCES",
    			MODE_PRIVATE);

    	if (status == Woodoo.WoodooStatus.SUCCESS) {
    		// Update the endpoints held in State
    		State.setApiEndpoint(Woodoo.getStringForKey("apiEndpoint"));
    		State.setWebDiveEndpoint(Woodoo.getStringForKey("webDiveEndpoint"));
    		State.setWebProfileEndpoint(Woodoo.getStringForKey("webProfileEndpoint"));
    		
    		// Save the endpoints so they can be used when Woodoo is unavailable.
    		SharedPreferences.Editor prefEditor = prefs.edit();
    		prefEditor.putString("apiEndpoint", State.getApiEndpoint());
    		prefEditor.putString("webDiveEndpoint", State.getWebDiveEndpoint());
    		prefEditor.putString("webProfileEndpoint", State.getWebProfileEndpoint());
    		// commit() writes synchronously on this thread.
    		prefEditor.commit();

    		// Now use this object and show the dialog if it contains one.
    		WoodooDialogObject dialogObject 
    			= WoodooDialogObject.parseJSON(Woodoo.getStringForKey("dialog"));
    		WoodooDialogHelper.getInstance().show(this, prefs, dialogObject);
    	} else {
    		// Fall back to the endpoints stored in the preferences
    		State.setApiEndpoint(prefs.getString("apiEndpoint", ""));
    		State.setWebDiveEndpoint(prefs.getString("webDiveEndpoint", ""));
    		State.setWebProfileEndpoint(prefs.getString("webProfileEndpoint", ""));
    	}
    	
    	// Runs after either branch, so the buttons get listeners even when the SDK call fails.
    	prepareUI();
    }

}
