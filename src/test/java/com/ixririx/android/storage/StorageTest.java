/*
 * Unit-tests the storage helpers on a bare Robolectric runner. Principal, Sync and Accounts save,
 * load and clear app-wide records. Dives keeps rows with local ids, dirty flags and soft deletion,
 * and Dive.getCaption picks a caption by precedence. Local ids start at 1 and follow creation
 * order, which the id arguments below rely on.
 */
package com.ixririx.android.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.zalvonex.ixririx.api.Api;
import com.zalvonex.ixririx.api.entity.ApiAccount;
import com.zalvonex.ixririx.api.enums.DatePreference;
import com.zalvonex.ixririx.api.enums.Measurement;
import com.zalvonex.ixririx.api.enums.TimePreference;
import com.zalvonex.ixririx.api.value.SimpleDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Gson gson = Api.createGson();

    @Test
    public void principalSyncAndAccountAreStoredAndCleared() {
        // An empty store returns null rather than an empty Principal.
        assertNull(Principal.load(app));
        assertTrue(Principal.save(app, "a@example.com", "pw"));
        assertEquals("a@example.com", Principal.load(app).email);
        assertTrue(Principal.clear(app));
        assertNull(Principal.load(app));

        assertTrue(Sync.isEmpty(app));
        assertNull(Sync.load(app));
        Sync.save(app, 1234L);
        assertEquals(1234L, Sync.load(app).lastSync);
        Sync.clear(app);
        assertTrue(Sync.isEmpty(app));

        // Accounts.load never returns null here: on an empty store it returns an empty account
        // whose measurement falls back to DEFAULT.
        assertEquals(Measurement.DEFAULT, Accounts.getMeasurement(Accounts.load(app)));
        ApiAccount account = new ApiAccount();
        account.setEmail("a@example.com");
        account.setMeasurement(Measurement.IMPERIAL);
        account.setDatePreference(DatePreference.DAY_MONTH_YEAR);
        Accounts.save(app, account);
        ApiAccount loaded = Accounts.load(app);
        assertEquals(Measurement.IMPERIAL, loaded.getMeasurement());
        assertEquals(DatePreference.DAY_MONTH_YEAR, Accounts.getDatePreference(loaded));
        // A time preference that was never set falls back to DEFAULT.
        assertEquals(TimePreference.DEFAULT, Accounts.getTimePreference(loaded));
        Accounts.clear(app);
        // After clear, load again gives an empty account with a null email.
        assertNull(Accounts.load(app).getEmail());
    }

    @Test
    public void softDeleteAndDirtyFlags() {
        Dive dive = new Dive();
        dive.location = "Keep";
        dive.dirty = true;
        Dives.create(dive, app, gson);
        dive.location = "Drop";
        // Creating the same object twice adds two rows, ids 1 ("Keep") and 2 ("Drop"), and both
        // are dirty.
        Dives.create(dive, app, gson);
        assertEquals(2, Dives.findAllDirty(app, gson).size());

        // Soft delete hides id 2 from finds and updates, and removeDeleted then purges it. The
        // second purge returns false because nothing is left.
        assertTrue(Dives.deleteByLocalId(app, 2));
        assertNull(Dives.findByLocalId(2, app, gson));
        assertEquals(1, Dives.findAll(app, gson).size());
        assertFalse(Dives.updateByLocalId(2, dive, app, gson));
        assertTrue(Dives.removeDeleted(app));
        assertFalse(Dives.removeDeleted(app));

        // resetDirty returns true only when it cleared at least one flag.
        assertTrue(Dives.resetDirty(app));
        assertTrue(Dives.findAllDirty(app, gson).isEmpty());
        assertFalse(Dives.resetDirty(app));

        assertTrue(Dives.setRemoteId(app, 1, 77));
        Dive synced = Dives.findByRemoteId(77, app, gson);
        // Setting a remote id also gives the dive version 1.
        assertEquals(Integer.valueOf(1), synced.version);
        assertTrue(Dives.deleteByRemoteId(app, 77));
        assertNull(Dives.findByRemoteId(77, app, gson));
        // A dive deleted by remote id leaves 77 in the list of deleted remote ids.
        assertArrayEquals(new int[] {77}, Dives.getDeletedRemoteIds(app));
    }

    @Test
    public void captionRules() {
        Dive dive = new Dive();
        dive.number = 12;
        assertEquals("Dive no.12", dive.getCaption(null, null));
        dive.diveDepth = 10.0;
        // Depth 10.0 under IMPERIAL shows as 33 ft: metres converted to feet (32.8) and rounded.
        assertEquals("Dive to 33 ft", dive.getCaption(Measurement.IMPERIAL, null));
        dive.diveDay = new SimpleDate(2012, 5, 3);
        assertEquals("Dive on 03 May, 2012", dive.getCaption(Measurement.METRIC, DatePreference.DAY_MONTH_YEAR));
        dive.location = "";
        // An empty location does not count, so the day is used. With no preference, the day is
        // written month first.
        assertEquals("Dive on May 03, 2012", dive.getCaption(Measurement.METRIC, null));
        dive.location = "Harbour";
        dive.activityWreck = true;
        dive.activityReef = true;
        assertEquals("Reef dive at Harbour", dive.getCaption(null, null));
        dive.typeNight = true;
        assertEquals("Night dive at Harbour", dive.getCaption(null, null));
        dive.typeTraining = true;
        assertEquals("Training at Harbour", dive.getCaption(null, null));
    }
}
