/*
 * Robolectric base class for the app's tests. Before each test it starts Stubs, clears the
 * dialog-fragment static in WoodooDialogHelper, and sets the API and web endpoints in State. Its
 * helpers click views or dialog buttons and then drain the main looper, so posted work such as
 * toasts has run before assertions read it.
 */
package com.ixririx.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixririx.android.utils.State;
import com.ixririx.android.woodoo.WoodooDialogHelper;
import com.ixririx.stub.Stubs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stub servers run, and background work is awaited on the main
 * looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startStubs() throws Exception {
        Stubs.start();
        // Each test is a fresh app process: statics of an earlier one are gone.
        Field fragment = WoodooDialogHelper.class.getDeclaredField("woodooDialogFragment");
        // The field is private, so it is reset through reflection; null works as the target
        // because the field is static.
        fragment.setAccessible(true);
        fragment.set(null, null);
        // What HomeActivity.woodooArrived sets before any other screen talks to the API.
        State.setApiEndpoint(null);
        State.setWebDiveEndpoint("http://www.sample-host.example/dives/{id}");
        State.setWebProfileEndpoint("http://www.sample-host.example/profile");
    }

    /** The text of the latest toast, after the main looper ran. */
    protected static String lastToast() {
        // Idling first runs toasts posted from background threads through Toasts.showShort, so the
        // latest one is read only after they have appeared.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void press(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time, and background threads keep running while the loop
        // sleeps 20 ms between checks.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so one that becomes true on the final
            // pass still succeeds.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
