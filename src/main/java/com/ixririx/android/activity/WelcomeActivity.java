/*
 * Shows a welcome screen whose only action opens the signup/login screen. The action bar is set to
 * finish this screen after a click. The signup button starts SignupLoginActivity with a plain
 * startActivity, so no result comes back here.
 */
package com.ixririx.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.ixririx.android.R;
import com.ixririx.android.ui.IxririxActionBar;
import com.ixririx.android.utils.AnalyticsTracker;

public class WelcomeActivity extends Activity {

	private IxririxActionBar actionBar;
	private Button signupButton;

    // ---------------------------------------------------------------------------------------------
    // Activity lifecycle
	// ---------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AnalyticsTracker.prepareTracker(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		actionBar = (IxririxActionBar) findViewById(R.id.actionBar);
		actionBar.initialize(this);
		// Unlike the other screens, which only initialize their action bar, this one also enables
		// finish-after-click.
		actionBar.setFinishAfterClick(true);
		signupButton = (Button) findViewById(R.id.buttonSignup);
		signupButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started without a request code, so the RESULT_OK that SignupLoginActivity sets
				// after login is never delivered to this screen.
				Intent intent = new Intent(getApplicationContext(), SignupLoginActivity.class);
				startActivity(intent);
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
}
