/*
 * Drives SynchronizationTask end to end under Robolectric, with LogEndPoint and the other endpoint
 * classes acting as the server side of the sync. Before each test the stub API is emptied and one
 * account is signed up. Its saved principal is what both the task and the test's own remote
 * endpoint log in with. Each test seeds dives locally through Dives or remotely through
 * LogEndPoint, runs a sync through the helper that waits for its outcome, and then compares both
 * sides. The task reports its result as toast text, or by opening the login screen when it cannot
 * log in.
 */
package com.ixririx.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ixririx.android.AppTestCase;
import com.ixririx.android.R;
import com.ixririx.android.activity.LogActivity;
import com.ixririx.android.activity.SignupLoginActivity;
import com.ixririx.android.api.AccountEndPoint;
import com.ixririx.android.api.LogEndPoint;
import com.ixririx.android.api.SignupEndPoint;
import com.ixririx.android.storage.Accounts;
import com.ixririx.android.storage.Dive;
import com.ixririx.android.storage.Dives;
import com.ixririx.android.storage.Principal;
import com.ixririx.stub.Stubs;
import com.google.gson.Gson;
import com.zalvonex.ixririx.api.Api;
import com.zalvonex.ixririx.api.entity.ApiAccount;
import com.zalvonex.ixririx.api.entity.ApiDive;
import com.zalvonex.ixririx.api.entity.ApiSignup;
import com.zalvonex.ixririx.api.enums.DatePreference;
import com.zalvonex.ixririx.api.enums.Measurement;
import com.zalvonex.ixririx.api.enums.TimePreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SynchronizationTaskTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Dives and the task are both given this Gson, so what the sync writes is read back with the
     * same mapping.
     */
    private final Gson gson = Api.createGson();
    /**
     * The test's own view of the server, used to seed remote dives and to check what a sync
     * pushed; it needs a principal, which account() sets.
     */
    private final LogEndPoint remote = new LogEndPoint();

    @Before
    public void account() {
        // Emptied first so the signup below does not meet the account and dives left by an earlier
        // test.
        Stubs.API.clear();
        ApiSignup signup = new ApiSignup();
        signup.setName("sync");
        signup.setEmail("sync@example.com");
        signup.setPassword("secret");
        new SignupEndPoint().signup(signup);
        // The saved principal is what the task logs in with; the password must match the signup,
        // as the rejected-login test shows by saving a wrong one.
        Principal.save(app, "sync@example.com", "secret");
        remote.setPrincipal(Principal.load(app));
    }

    /**
     * A null id marks a dive as new to the server; updateDives answers with the stored copies,
     * whose ids the tests read back, as in localChangesWinAConflict.
     */
    private static ApiDive apiDive(Integer id, String location) {
        ApiDive dive = new ApiDive();
        dive.setId(id);
        dive.setLocation(location);
        return dive;
    }

    /**
     * Reads the dive back instead of returning the argument, so the copy carries the local id the
     * store assigned; get(0) is only this dive while the store holds no other.
     */
    private Dive local(String location, boolean dirty) {
        Dive dive = new Dive();
        dive.location = location;
        dive.dirty = dirty;
        Dives.create(dive, app, gson);
        return Dives.findAll(app, gson).get(0);
    }

    /**
     * The toast is reset so one left by an earlier sync is not taken as this one's result. The
     * wait ends on either a toast or a started activity, because a failed login opens
     * SignupLoginActivity instead, and then the returned text can be null. peekNextStartedActivity
     * leaves the intent in place for getNextStartedActivity to read later.
     */
    private String sync(LogActivity log) throws Exception {
        ShadowToast.reset();
        new SynchronizationTask(log, gson).execute();
        await(() -> ShadowToast.getLatestToast() != null || shadowOf(log).peekNextStartedActivity() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Null when the server returns nothing for the id, which is how a deleted dive shows up.
     */
    private ApiDive remoteDive(int id) {
        ApiDive[] dives = remote.getDivesById(new int[] {id});
        return dives.length == 0 ? null : dives[0];
    }

    /**
     * The account settings and one dive exist only on the server, and a pull gesture on the list
     * starts the sync instead of a direct task call. Afterwards the local account holds IMPERIAL
     * and the dive is stored and listed. A second sync with nothing changed reports "Already up to
     * date".
     */
    @Test
    public void pullToRefreshSyncsAccountAndFetchesNewRemoteDives() throws Exception {
        ApiAccount account = new ApiAccount();
        account.setName("sync");
        account.setEmail("sync@example.com");
        account.setMeasurement(Measurement.IMPERIAL);
        account.setDatePreference(DatePreference.YEAR_MONTH_DAY);
        account.setTimePreference(TimePreference.HOUR_24);
        AccountEndPoint accounts = new AccountEndPoint();
        accounts.setPrincipal(Principal.load(app));
        accounts.updateAccount(account);
        remote.updateDives(new ApiDive[] {apiDive(null, "Blue hole")});

        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        pull(log.findViewById(R.id.pull_to_refresh_listview));
        await(() -> "Synchronized".equals(lastToast()));
        assertEquals(Measurement.IMPERIAL, Accounts.load(app).getMeasurement());
        List<Dive> dives = Dives.findAll(app, gson);
        assertEquals("Blue hole", dives.get(0).location);
        ListView list = log.getListView();
        // The adapter also counts the pull-to-refresh header and any footer, so they are
        // subtracted to leave the one dive row.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("Already up to date", sync(log));
    }

    /** Drags the list down from its top and lets go, as a user pulls to refresh. */
    private static void pull(android.view.View view) {
        // The down event is at y 10, then a move every 10 pixels from 20 to 1000 (99 moves), then
        // the up at 1000. Each event is stamped y milliseconds after the down, so the list sees
        // one continuous drag lasting about a second.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 1000; y += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    /**
     * Three rounds on one dive. First, a new dirty dive is uploaded, gets a remote id and has
     * dirty cleared. Next, a local edit marked dirty is pushed. Last, a remote edit is pulled into
     * the local copy, which keeps the night flag the server got in the second round.
     */
    @Test
    public void uploadsNewAndDirtyAndFetchesNewerRemote() throws Exception {
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        local("New", true);
        assertEquals("Synchronized", sync(log));
        Dive uploaded = Dives.findAll(app, gson).get(0);
        assertNotNull(uploaded.remoteId);
        assertFalse(uploaded.dirty);
        assertEquals("New", remoteDive(uploaded.remoteId).getLocation());

        uploaded.location = "Changed here";
        uploaded.typeNight = true;
        uploaded.dirty = true;
        Dives.updateByLocalId(uploaded.localId, uploaded, app, gson);
        sync(log);
        ApiDive changed = remoteDive(uploaded.remoteId);
        assertEquals("Changed here", changed.getLocation());
        assertTrue(changed.isTypeNight());

        changed.setLocation("Changed there");
        remote.updateDives(new ApiDive[] {changed});
        assertEquals("Synchronized", sync(log));
        Dive fetched = Dives.findByRemoteId(uploaded.remoteId, app, gson);
        assertEquals("Changed there", fetched.location);
        assertTrue(fetched.typeNight);
    }

    /**
     * Both sides change the same dive between syncs; the local edit marked dirty ends up on the
     * server and stays locally, so the server's change is overwritten.
     */
    @Test
    public void localChangesWinAConflict() throws Exception {
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        ApiDive theirs = remote.updateDives(new ApiDive[] {apiDive(null, "Base")})[0];
        sync(log);
        remote.updateDives(new ApiDive[] {apiDive(theirs.getId(), "Theirs")});
        Dive mine = Dives.findByRemoteId(theirs.getId(), app, gson);
        mine.location = "Mine";
        mine.dirty = true;
        Dives.updateByLocalId(mine.localId, mine, app, gson);
        sync(log);
        assertEquals("Mine", remoteDive(theirs.getId()).getLocation());
        assertEquals("Mine", Dives.findByRemoteId(theirs.getId(), app, gson).location);
    }

    /**
     * One dive is deleted locally and the other on the server; a single sync removes each from the
     * other side, leaving no dive locally and no version entry on the server.
     */
    @Test
    public void deletionsGoBothWays() throws Exception {
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        ApiDive[] both = remote.updateDives(new ApiDive[] {apiDive(null, "Deleted here"), apiDive(null, "Deleted there")});
        sync(log);
        Dive here = Dives.findByRemoteId(both[0].getId(), app, gson);
        Dives.deleteByLocalId(app, here.localId);
        remote.deleteDives(new int[] {both[1].getId()});
        assertEquals("Synchronized", sync(log));
        assertNull(remoteDive(both[0].getId()));
        assertTrue(Dives.findAll(app, gson).isEmpty());
        assertEquals(0, remote.getDiveVersions().length);
    }

    /**
     * A wrong saved password and then no saved login both end with the login screen started.
     * getNextStartedActivity consumes each intent, so the second check sees only the start from
     * the second sync.
     */
    @Test
    public void noLoginOrRejectedLoginOpensLoginScreen() throws Exception {
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        Principal.save(app, "sync@example.com", "wrong");
        sync(log);
        assertEquals(SignupLoginActivity.class.getName(),
                shadowOf(log).getNextStartedActivity().getComponent().getClassName());

        Principal.clear(app);
        sync(log);
        assertEquals(SignupLoginActivity.class.getName(),
                shadowOf(log).getNextStartedActivity().getComponent().getClassName());
    }
}
