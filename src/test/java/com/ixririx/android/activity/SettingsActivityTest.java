/*
 * Exercises SettingsActivity and ProfileActivity. Stored login and account preferences are saved
 * before the activity is built, because it reads them while starting. The tests cover the profile
 * link online and offline, the redirect to login when nobody is logged in, and ProfileActivity's
 * manifest entry and title.
 */
package com.ixririx.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.ixririx.android.AppTestCase;
import com.ixririx.android.R;
import com.ixririx.android.storage.Accounts;
import com.ixririx.android.storage.Principal;
import com.zalvonex.ixririx.api.entity.ApiAccount;
import com.zalvonex.ixririx.api.enums.DatePreference;
import com.zalvonex.ixririx.api.enums.Measurement;
import com.zalvonex.ixririx.api.enums.TimePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingsActivityTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredAccountAndOpensWebProfile() {
        Principal.save(app, "settings@example.com", "secret");
        ApiAccount account = new ApiAccount();
        account.setMeasurement(Measurement.IMPERIAL);
        account.setDatePreference(DatePreference.YEAR_MONTH_DAY);
        account.setTimePreference(TimePreference.HOUR_24);
        // Saving the account before building the activity lets onCreate render the imperial,
        // year/month/day and 24-hour choices.
        Accounts.save(app, account);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("settings@example.com", text(activity, R.id.email));
        assertEquals("Imperial", text(activity, R.id.measurement));
        assertEquals("Year/month/day", text(activity, R.id.datePreference));
        assertEquals("24 hours", text(activity, R.id.timePreference));

        // The profile button opens the web profile endpoint that arrived with the settings.
        click(activity, R.id.profileButton);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.sample-host.example/profile", open.getDataString());

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, so the button shows a toast instead of starting
        // a browser intent.
        shadowOf(manager).setActiveNetworkInfo(null);
        click(activity, R.id.profileButton);
        assertEquals("No network connection", lastToast());
    }

    @Test
    public void withoutLoginOpensLoginScreenAndBackLeavesSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // No Principal is stored, so settings opens the login screen straight away.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignupLoginActivity.class.getName(), login.getComponent().getClassName());
        // Cancelling that login finishes settings, so back leaves it instead of showing an empty
        // screen.
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileScreenIsRegisteredWithItsActionBar() {
        Intent intent = new Intent(app, ProfileActivity.class);
        // Resolving the explicit intent succeeds only if ProfileActivity is declared in the
        // manifest.
        assertEquals(ProfileActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        assertEquals("Profile", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }
}
