/*
 * Drives HomeActivity through Robolectric the way the launcher would. It checks the first-run
 * redirect to Welcome, the logged-in and last-sync labels, the login, sync and logout buttons, the
 * settings dialog and its fallback when the download fails, notification clearing and action-bar
 * navigation. Tests share state through the app's stored Principal, Sync and preferences, so a
 * test seeds that state before calling launch() because Home reads it while starting. Tests that
 * need Home itself bump the resume count first, since a fresh app's first launch finishes Home and
 * opens Welcome instead.
 */
package com.ixririx.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.ixririx.android.AppTestCase;
import com.ixririx.android.PreferenceNames;
import com.ixririx.android.R;
import com.ixririx.android.storage.Principal;
import com.ixririx.android.storage.Sync;
import com.ixririx.android.utils.State;
import com.ixririx.stub.Stubs;
import com.google.android.gms.analytics.Tracker;
import com.tormeto.sdk.Woodoo;
import com.zalvonex.android.ResumeCount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class HomeActivityTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the controller from the most recent launch() so a test can recreate that same
     * activity; every launch() overwrites it.
     */
    private ActivityController<HomeActivity> launched;

    /** Launches Home as the launcher does and waits until its buttons are ready. */
    private HomeActivity launch() throws Exception {
        // Resolves the manifest's launcher intent, so Home starts with the same action and
        // category as a tap on the app icon.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launched = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        HomeActivity home = launched.get();
        // A Home that redirects to Welcome finishes without wiring its buttons, so waiting for the
        // login listener would never succeed; the wait is skipped in that case.
        if (!home.isFinishing()) await(() -> home.findViewById(R.id.login).hasOnClickListeners());
        return home;
    }

    /**
     * Throws ClassCastException if the id does not belong to a TextView.
     */
    private String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void firstLaunchOpensWelcomeThenHomeShowsLoginStateAndLastSync() throws Exception {
        // With no resume count recorded, this first launch finishes at once and hands over to
        // WelcomeActivity.
        HomeActivity first = launch();
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        // The second launch stays on Home, and with no Principal stored it shows the logged-out
        // container.
        HomeActivity home = launch();
        assertEquals(View.VISIBLE, home.findViewById(R.id.loggedOutContainer).getVisibility());

        // Home only reads the Principal while starting, so the activity is launched again after
        // saving.
        Principal.save(app, "home@example.com", "secret");
        home = launch();
        assertEquals(View.VISIBLE, home.findViewById(R.id.loggedInContainer).getVisibility());
        assertEquals("Logged in as home@example.com", text(home, R.id.loggedInAs));
        assertEquals("Last sync: never", text(home, R.id.lastSync));

        // 3 * 24 * 3600 * 1000L is 259,200,000 ms, three days back. The final long factor makes
        // the multiplication run in long.
        Sync.save(app, System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        home = launch();
        assertEquals("Last sync: 3 days ago", text(home, R.id.lastSync));
    }

    @Test
    public void buttonsLogOutLogInAndSync() throws Exception {
        // Raising the resume count makes launch() stay on Home rather than redirect to Welcome.
        ResumeCount.incrementAndGet(app, PreferenceNames.RESUME);
        HomeActivity home = launch();
        click(home, R.id.login);
        assertEquals(SignupLoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

        Stubs.API.clear();
        SignupLoginActivity signup = Robolectric.buildActivity(SignupLoginActivity.class).setup().get();
        ((TextView) signup.findViewById(R.id.fieldEmail)).setText("sync@example.com");
        ((TextView) signup.findViewById(R.id.fieldPassword)).setText("secret");
        ((android.widget.CheckBox) signup.findViewById(R.id.termsAndConditions)).setChecked(true);
        click(signup, R.id.buttonSignup);
        // A finished signup screen means the Principal has been saved, so the next Home launch
        // sees a logged-in user.
        await(signup::isFinishing);

        home = launch();
        click(home, R.id.sync);
        // The lambda needs an effectively final reference, and home is reassigned above.
        HomeActivity synced = home;
        // Sync runs in the background, so the test polls until both the stored sync time and the
        // label have changed.
        await(() -> !Sync.isEmpty(app) && "Last sync: today".equals(text(synced, R.id.lastSync)));

        // Logout clears the Principal and the sync record and switches back to the logged-out
        // container without a relaunch.
        click(home, R.id.logout);
        assertEquals("Logged out", lastToast());
        assertNull(Principal.load(app));
        assertTrue(Sync.isEmpty(app));
        assertEquals(View.VISIBLE, home.findViewById(R.id.loggedOutContainer).getVisibility());
    }

    @Test
    public void settingsArriveAndDialogShowsOnceThenKeptEndpointsServeWhenDownloadFails() throws Exception {
        ResumeCount.incrementAndGet(app, PreferenceNames.RESUME);
        launch();
        assertTrue(com.tormeto.sdk.state.State.getInstance().isSettingsArrived()); // set on SUCCESS only
        // The downloaded settings reach the State getters, the Woodoo key lookup and the persisted
        // Woodoo preferences file. The later recreate depends on that persisted copy.
        assertEquals("http://www.sample-host.example/dives/{id}", State.getWebDiveEndpoint());
        assertEquals("http://www.sample-host.example/profile", Woodoo.getStringForKey("webProfileEndpoint"));
        SharedPreferences prefs = app.getSharedPreferences("IXRIRIX_WOODOO_PREFERENCES", Context.MODE_PRIVATE);
        assertEquals("http://www.sample-host.example/profile", prefs.getString("webProfileEndpoint", null));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Welcome aboard", shadowOf(dialog).getTitle().toString());
        TextView text = dialog.findViewById(R.id.woodoo_text);
        assertEquals("Log your dives and sync them everywhere.", text.getText().toString());
        // The dialog image loads asynchronously; the progress view hides only once loading has
        // ended.
        await(() -> dialog.findViewById(R.id.woodoo_progress).getVisibility() == View.GONE);
        assertNotNull(((android.widget.ImageView) dialog.findViewById(R.id.woodoo_image)).getDrawable());
        assertEquals("Read more", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Clearing the in-memory endpoint means the later check can only pass if the value is
        // reloaded from the saved preferences.
        State.setWebProfileEndpoint(null);
        // With the settings server stopped, the recreated activity gets no fresh settings. The
        // finally block restarts it so later tests receive settings again.
        Stubs.settings.stop();
        try {
            // Turning the device while the dialog shows: no settings arrive, the dialog comes back.
            launched.recreate();
            // recreate() swaps in a new instance, so the wait reads it through launched.get()
            // rather than the old reference.
            await(() -> launched.get().findViewById(R.id.login).hasOnClickListeners());
            assertEquals("http://www.sample-host.example/profile", State.getWebProfileEndpoint());
            AlertDialog kept = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Log your dives and sync them everywhere.",
                    ((TextView) kept.findViewById(R.id.woodoo_text)).getText().toString());
            // Dismissing with the negative button records dialog number 1, which stops the same
            // dialog from showing again.
            press(kept, DialogInterface.BUTTON_NEGATIVE);
            assertEquals(1, prefs.getInt("last_dialog_number", 0));
        } finally {
            Stubs.settings.start(443, System.getProperty("stub.keystore"));
        }

        // Resetting the shadow makes a null latest dialog prove that this launch showed none.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pushSetUpAndClearing() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification before launch so the test can prove that starting Home clears all
        // notifications.
        manager.notify(1, new Notification.Builder(app, "push").setSmallIcon(R.drawable.ic_launcher).build());
        launch();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // The first log entry under the Woodoo tag reports the push sender the app was set up
        // with.
        assertTrue(ShadowLog.getLogsForTag("Woodoo").get(0).msg.contains("set up for sender YOUR_GCM_SENDER_ID"));
    }

    @Test
    public void actionBarOpensScreensAndScreensTrackAnalytics() throws Exception {
        ResumeCount.incrementAndGet(app, PreferenceNames.RESUME);
        HomeActivity home = launch();
        // The app icon is disabled on Home itself, since it is the screen the icon leads to.
        assertFalse(home.findViewById(R.id.appIcon).isEnabled());
        click(home, R.id.addButton);
        assertEquals(DiveActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.viewButton);
        assertEquals(LogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.settingsButton);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        click(log, R.id.viewButton);
        // Pressing the log button on LogActivity starts nothing, because that screen is already
        // showing.
        assertNull(shadowOf(log).getNextStartedActivity());
        click(log, R.id.appIcon);
        assertEquals(HomeActivity.class.getName(), shadowOf(log).getNextStartedActivity().getComponent().getClassName());

        // Opening Home sends a screen hit named after its class, which shows up in the Tracker
        // log.
        assertTrue(ShadowLog.getLogsForTag(Tracker.TAG).stream()
                .anyMatch(item -> item.msg.contains("screen " + HomeActivity.class.getName())));
    }
}
