/*
 * Shows the profile screen with a titled action bar, and reports each start of the screen to the
 * analytics tracker under the class name.
 */
package com.ixririx.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.ixririx.android.R;
import com.ixririx.android.ui.IxririxActionBar;
import com.ixririx.android.utils.AnalyticsTracker;

public class ProfileActivity extends Activity {

	private IxririxActionBar actionBar;

    // ---------------------------------------------------------------------------------------------
    // Activity lifecycle
	// ---------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The tracker is prepared in onCreate, which always runs before onStart reports the
        // screen.
        AnalyticsTracker.prepareTracker(getApplicationContext());
		// Android requires requestWindowFeature before setContentView, so this order cannot be
		// swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_profile);
		actionBar = (IxririxActionBar) findViewById(R.id.actionBar);
		actionBar.setTitle(R.string.action_title_profile);
		actionBar.initialize(this);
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
