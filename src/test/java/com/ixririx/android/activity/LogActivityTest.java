/*
 * Seeds dives through Dives.create and opens LogActivity with its rows laid out, then works the
 * list and its long-press context menus. Dives get local ids 1, 2, 3 in creation order, which is
 * why the tests can delete id 3 or expect id 1 in the edit intent. The context menu depends on the
 * dive: a dive without a remote id offers Edit and Delete, while a synced dive also offers Open
 * online and Share. Each test relies on choose() idling the main looper before it reads the
 * started intents or the latest dialog.
 */
package com.ixririx.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixririx.android.AppTestCase;
import com.ixririx.android.R;
import com.ixririx.android.storage.Dive;
import com.ixririx.android.storage.Dives;
import com.ixririx.android.utils.AnalyticsTracker;
import com.zalvonex.ixririx.api.Api;
import com.zalvonex.ixririx.api.value.SimpleDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class LogActivityTest extends AppTestCase {

    /**
     * Stores a dive with only a location, a day and an optional remote id. Creation order decides
     * its local id.
     */
    private static Dive store(String location, SimpleDate day, Integer remoteId) {
        Dive dive = new Dive();
        dive.location = location;
        dive.diveDay = day;
        dive.remoteId = remoteId;
        Dives.create(dive, RuntimeEnvironment.getApplication(), Api.createGson());
        return dive;
    }

    private static LogActivity open() {
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        // The list needs its rows laid out before getChildAt can return them.
        shadowOf(log.getListView()).populateItems();
        return log;
    }

    /** Long-presses the row of the index-th dive and returns the context menu's dialog. */
    private static AlertDialog contextMenu(LogActivity log, int index) {
        ListView list = log.getListView();
        // Skips the header rows, so index 0 is the first dive row.
        list.showContextMenuForChild(list.getChildAt(list.getHeaderViewsCount() + index));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> items(AlertDialog menu) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = menu.getListView().getAdapter();
        // Each adapter entry is a MenuItem; its title is collected in menu order.
        for (int i = 0; i < adapter.getCount(); i++) titles.add(((MenuItem) adapter.getItem(i)).getTitle().toString());
        return titles;
    }

    private static void choose(AlertDialog menu, String title) {
        // An unknown title gives indexOf -1, which clicks no valid item.
        shadowOf(menu.getListView()).performItemClick(items(menu).indexOf(title));
        // Runs posted work, such as showing a dialog or starting an activity, before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void listsLiveDivesNewestDayFirst() {
        store("Old wreck", new SimpleDate(2020, 1, 5), null);
        store("New reef", new SimpleDate(2024, 7, 9), null);
        store("Gone", new SimpleDate(2023, 1, 1), null);
        // Local id 3 is "Gone". Its soft delete leaves two rows, with New reef (2024) sorted above
        // Old wreck (2020).
        Dives.deleteByLocalId(RuntimeEnvironment.getApplication(), 3);
        LogActivity log = open();
        ListView list = log.getListView();
        // The adapter count includes header and footer entries, so these are removed to count only
        // the dives.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        TextView caption = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.caption);
        TextView date = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.createDate);
        assertEquals("Dive at New reef", caption.getText().toString());
        assertEquals("Jul 09, 2024", date.getText().toString());
    }

    @Test
    public void deleteAsksWithCaptionThenSoftDeletes() throws Exception {
        // A dive with no remote id yields only Edit and Delete.
        store("Harbour", null, null);
        LogActivity log = open();
        AlertDialog menu = contextMenu(log, 0);
        assertEquals(List.of("Edit", "Delete"), items(menu));
        choose(menu, "Delete");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation message embeds the dive's caption, here "Dive at Harbour".
        assertEquals("Delete the dive Dive at Harbour?", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        press(ask, DialogInterface.BUTTON_POSITIVE);
        // The delete finishes in the background; the toast marks its end.
        await(() -> "Dive deleted".equals(lastToast()));
        assertTrue(Dives.findAll(log, Api.createGson()).isEmpty());
        // After the deletion only two non-dive entries remain in the adapter.
        assertEquals(0, log.getListView().getAdapter().getCount() - 2);
        assertNull(Dives.findByLocalId(1, log, Api.createGson()));
    }

    @Test
    public void openOnlineAndShareSyncedDive() {
        store("Harbour", null, 42);
        LogActivity log = open();
        // Share sends an analytics event, and that needs a prepared tracker.
        AnalyticsTracker.prepareTracker(log.getApplicationContext()); // as HomeActivity did on start
        AlertDialog menu = contextMenu(log, 0);
        assertEquals(List.of("Edit", "Open online", "Share", "Delete"), items(menu));
        choose(menu, "Open online");
        Intent open = shadowOf(log).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The web dive endpoint template has its {id} filled with remote id 42.
        assertEquals("http://www.sample-host.example/dives/42", open.getDataString());

        choose(contextMenu(log, 0), "Share");
        Intent share = shadowOf(log).getNextStartedActivity();
        // The started intent wraps the actual send intent in EXTRA_INTENT, and the dive link is
        // its text.
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.sample-host.example/dives/42", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(ShadowLog.getLogsForTag(Tracker.TAG).stream().anyMatch(hit -> hit.msg.contains("category=Dive.share")));

        choose(contextMenu(log, 0), "Edit");
        Intent edit = shadowOf(log).getNextStartedActivity();
        assertEquals(DiveActivity.class.getName(), edit.getComponent().getClassName());
        // Edit hands DiveActivity the local id (1), not the remote id 42.
        assertEquals(1, edit.getIntExtra("id", 0));
    }
}
