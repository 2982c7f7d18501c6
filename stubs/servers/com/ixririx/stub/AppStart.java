/*
 * The start: does the host's part and no more. Starts both stub servers, launches HomeActivity
 * through the app's launcher intent under Robolectric (the app's host), lets the settings
 * download finish, follows the screen that the app opens, and prints what shows.
 * Run it as the README says: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.ixririx.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixririx.android.R;
import com.ixririx.android.activity.HomeActivity;
import com.tormeto.sdk.state.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Stubs.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        // The settings download ends in HomeActivity.woodooArrived, which sets the login button's listener.
        long end = System.currentTimeMillis() + 15000;
        while (!home.findViewById(R.id.login).hasOnClickListeners() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Settings: " + (State.getInstance().isSettingsArrived() ? "SUCCESS" : "did not arrive")
                + ", API endpoint " + com.ixririx.android.utils.State.getApiEndpoint());
        Activity shown = home;
        Intent next = shadowOf(home).getNextStartedActivity();
        if (home.isFinishing() && next != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName());
    }
}
