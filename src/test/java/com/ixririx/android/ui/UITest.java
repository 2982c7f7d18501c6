/*
 * Checks UI's spinner and number-field helpers on a bare activity: a spinner is filled by UI, set
 * to a value, laid out, and read back by position, value and shown label.
 */
package com.ixririx.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zalvonex.android.exception.IllegalInputException;
import com.zalvonex.ixririx.api.enums.Suit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UITest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The spinner is put into the activity's content view so that it can be measured and laid out.
     */
    private Spinner spinner() {
        Spinner spinner = new Spinner(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(spinner);
        activity.setContentView(root);
        return spinner;
    }

    /**
     * Selection is checked only after a 400 by 100 layout and an idle main looper, so any work the
     * selection posted has run.
     */
    private static void layout(Spinner spinner) {
        spinner.measure(0, 0);
        spinner.layout(0, 0, 400, 100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void spinnerPositionsShiftPastNotSpecified() {
        Spinner groups = spinner();
        UI.initializePressureGroupSpinner(groups);
        assertEquals(27, groups.getAdapter().getCount());
        // Of 27 entries, group 2 sits at position 3, one past its own number, and a null group
        // reads back as null.
        UI.setPressureGroup(groups, 2);
        layout(groups);
        assertEquals(3, groups.getSelectedItemPosition());
        assertEquals(Integer.valueOf(2), UI.getPressureGroup(groups));
        UI.setPressureGroup(groups, null);
        layout(groups);
        assertNull(UI.getPressureGroup(groups));

        Spinner suits = spinner();
        UI.initialize(suits, Suit.class);
        UI.set(suits, Suit.class, Suit.DRY);
        layout(suits);
        assertEquals(3, suits.getSelectedItemPosition());
        assertEquals(Suit.DRY, UI.get(suits));
        assertEquals("Dry suit", ((android.widget.TextView) suits.getSelectedView()).getText().toString());
    }

    /**
     * 1.5 is not a whole number, so getInteger throws instead of rounding.
     */
    @Test(expected = IllegalInputException.class)
    public void numberFieldRejectsText() {
        EditText field = new EditText(activity);
        field.setText("1.5");
        UI.getInteger(field);
    }
}
