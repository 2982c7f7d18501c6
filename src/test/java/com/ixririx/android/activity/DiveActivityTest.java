/*
 * Drives DiveActivity end to end under Robolectric. One test creates a dive through the date and
 * time pickers, the depth step button and the tabs. The other opens a stored dive from
 * LogActivity, picks coordinates with LocationPickerActivity and saves. Both check the toast, then
 * read the stored dives back through Dives with the API's Gson.
 */
package com.ixririx.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixririx.android.AppTestCase;
import com.ixririx.android.R;
import com.ixririx.android.storage.Accounts;
import com.ixririx.android.storage.Dive;
import com.ixririx.android.storage.Dives;
import com.zalvonex.ixririx.api.Api;
import com.zalvonex.ixririx.api.entity.ApiAccount;
import com.zalvonex.ixririx.api.enums.Entry;
import com.zalvonex.ixririx.api.enums.Environment;
import com.zalvonex.ixririx.api.enums.Gas;
import com.zalvonex.ixririx.api.enums.Measurement;
import com.zalvonex.ixririx.api.enums.Suit;
import com.zalvonex.ixririx.api.value.SimpleDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class DiveActivityTest extends AppTestCase {

    /**
     * The child is looked up inside the parent view because several compound widgets share ids
     * such as unit and editText.
     */
    private static String text(Activity activity, int parent, int id) {
        return ((TextView) activity.findViewById(parent).findViewById(id)).getText().toString();
    }

    @Test
    public void createDiveThroughTabsPickersAndStepSpinners() throws Exception {
        ApiAccount account = new ApiAccount();
        // The imperial account makes the depth field show feet, which the unit and step assertions
        // below rely on.
        account.setMeasurement(Measurement.IMPERIAL);
        Accounts.save(RuntimeEnvironment.getApplication(), account);
        DiveActivity activity = Robolectric.buildActivity(DiveActivity.class).setup().get();
        assertEquals("Create dive", ((TextView) activity.findViewById(R.id.submitButton)).getText().toString());
        assertEquals("ft", text(activity, R.id.depth, R.id.unit));

        click(activity, R.id.day);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 4 means May, which matches the "May 17" text
        // and SimpleDate(2024, 5, 17).
        date.updateDate(2024, 4, 17);
        press(date, DialogInterface.BUTTON_POSITIVE);
        assertEquals("May 17, 2024", ((TextView) activity.findViewById(R.id.day)).getText().toString());

        click(activity, R.id.startTime);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 12:30 is half past noon, hence "12:30 PM" and hour 12 in the stored start time.
        time.updateTime(12, 30);
        press(time, DialogInterface.BUTTON_POSITIVE);
        assertEquals("12:30 PM", ((TextView) activity.findViewById(R.id.startTime)).getText().toString());

        ((EditText) activity.findViewById(R.id.depth).findViewById(R.id.editText)).setText("33");
        // 33 ft is about 10.06 m; one metre more is about 11.06 m, or 36.28 ft, which shows as
        // 36.5 on the half-foot scale.
        activity.findViewById(R.id.depth).findViewById(R.id.increaseButton).performClick();
        // The step is one metre, shown in feet by halves.
        assertEquals("36.5", text(activity, R.id.depth, R.id.editText));

        // The environment view is looked up only after this click, and the selected states confirm
        // which tab is active.
        click(activity, R.id.circumstancesButton);
        ViewGroup tabContent = activity.findViewById(R.id.tabContent);
        assertNotNull(tabContent.findViewById(R.id.environment));
        assertTrue(activity.findViewById(R.id.circumstancesButton).isSelected());
        assertFalse(activity.findViewById(R.id.basicsButton).isSelected());
        ((android.widget.CheckBox) activity.findViewById(R.id.activity_night)).setChecked(true);
        // The night checkbox was set before leaving its tab; typeNight on the saved dive shows
        // that the choice survived the switch.
        click(activity, R.id.commentsButton);
        ((EditText) activity.findViewById(R.id.buddyName)).setText("Anna");

        click(activity, R.id.submitButton);
        assertEquals("Dive created", lastToast());
        assertTrue(activity.isFinishing());
        List<Dive> dives = Dives.findAll(activity, Api.createGson());
        assertEquals(1, dives.size());
        Dive dive = dives.get(0);
        // Both a newly created dive and an edited one are expected to have dirty set.
        assertTrue(dive.dirty);
        assertTrue(dive.typeNight);
        assertEquals("Anna", dive.buddyName);
        assertEquals(new SimpleDate(2024, 5, 17).toString(), dive.diveDay.toString());
        assertEquals(12, dive.startTime.hour);
        // Depth is stored in metres: 36.5 ft divided by 3.2808399 ft per metre is about 11.125 m.
        assertEquals(36.5 / 3.2808399, dive.diveDepth, 1e-9);
    }

    @Test
    public void editFromLogAndPickLocation() throws Exception {
        // Environment, entry, gas and suit are set here so that the end of the test can show
        // saving keeps them when their tabs are never opened.
        Dive stored = new Dive();
        stored.location = "Harbour";
        stored.environment = Environment.OCEAN;
        stored.entry = Entry.BOAT;
        stored.gas = Gas.NITROX;
        stored.suit = Suit.WET_FULL;
        Dives.create(stored, RuntimeEnvironment.getApplication(), Api.createGson());
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        android.widget.ListView list = log.getListView();
        // populateItems lays out the list rows; the click position skips the header views so it
        // lands on the first dive.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent edit = shadowOf(log).getNextStartedActivity();
        assertEquals(DiveActivity.class.getName(), edit.getComponent().getClassName());

        DiveActivity activity = Robolectric.buildActivity(DiveActivity.class, edit).setup().get();
        assertEquals("Harbour", text(activity, R.id.tabContent, R.id.location));
        assertEquals("Save dive", ((TextView) activity.findViewById(R.id.submitButton)).getText().toString());

        click(activity, R.id.map);
        // The same intent both launches the picker and identifies the request when the picker's
        // result is delivered back.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, pick).setup().get();
        ((EditText) picker.findViewById(R.id.latitude)).setText("36.5");
        ((EditText) picker.findViewById(R.id.longitude)).setText("-4.75");
        click(picker, R.id.submitButton);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // receiveResult hands the picker's result intent to DiveActivity as onActivityResult
        // would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("36.5", text(activity, R.id.tabContent, R.id.latitude));
        assertEquals("-4.75", text(activity, R.id.tabContent, R.id.longitude));

        ((EditText) activity.findViewById(R.id.location)).setText("Reef wall");
        click(activity, R.id.submitButton);
        assertEquals("Dive saved", lastToast());
        // The local id from the edit intent finds the saved row, so this checks an update of the
        // stored dive rather than a new one.
        Dive saved = Dives.findByLocalId(edit.getIntExtra("id", 0), activity, Api.createGson());
        assertEquals("Reef wall", saved.location);
        // A delta of 0 demands exactly 36.5, which a double can represent exactly.
        assertEquals(36.5, saved.latitude, 0);
        assertTrue(saved.dirty);
        // The circumstances and equipment tabs were never opened; their choices stay.
        assertEquals(Environment.OCEAN, saved.environment);
        assertEquals(Entry.BOAT, saved.entry);
        assertEquals(Gas.NITROX, saved.gas);
        assertEquals(Suit.WET_FULL, saved.suit);
    }
}
