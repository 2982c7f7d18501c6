package com.zalvonex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypefacesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void defaultOrMissingFontsKeepTheViewsTypeface() {
        TextView view = new TextView(activity);
        Typeface before = view.getTypeface();
        assertNull(Typefaces.get(activity, ""));
        assertNull(Typefaces.get(activity, "default"));
        Typefaces.set(view, "missing-font");
        assertSame(before, view.getTypeface());
    }

    @Test
    public void allCapsFollowsTheLocale() {
        TextView view = new TextView(activity);
        AllCapsTransformationMethod caps = new AllCapsTransformationMethod(activity);
        assertEquals("DIVE LOG", caps.getTransformation("Dive log", view).toString());
        assertNull(caps.getTransformation(null, view));
    }
}
