package com.ixririx.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixririx.android.AppTestCase;
import com.ixririx.android.R;
import com.tormeto.sdk.state.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeActivityTest extends AppTestCase {

    private HomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
    }

    @Test
    public void firstLaunchOpensWelcomeThenHomeShowsLoggedOut() throws Exception {
        HomeActivity first = launch();
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = launch();
        await(() -> State.getInstance().isSettingsArrived());
        assertEquals(View.VISIBLE, home.findViewById(R.id.loggedOutContainer).getVisibility());
        assertNotNull(home.findViewById(R.id.login));
        assertNotNull((TextView) home.findViewById(R.id.lastSync));
    }
}
