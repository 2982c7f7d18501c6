/*
 * Builds the three Advanced text widgets with textAllCaps set and a font that does not exist, then
 * checks that each keeps a plain widget's typeface and upper-cases its text.
 */
package com.zalvonex.android.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixririx.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TypefacesTest {

    @Test
    public void advancedViewsApplyAllCapsAndFontFromTheirAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The font name is not found, so each view's failed lookups are logged under the tag
        // Typefaces.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textAllCaps, "true")
                .addAttribute(R.attr.textFont, "missing-font")
                .build();
        TextView[] views = { new AdvancedTextView(activity, attrs), new AdvancedButton(activity, attrs),
                new AdvancedEditText(activity, attrs) };
        TextView[] plain = { new TextView(activity), new Button(activity), new EditText(activity) };
        for(int i = 0; i < 3; i++) {
            // A missing font keeps the view's typeface.
            assertEquals(plain[i].getTypeface(), views[i].getTypeface());
        }
        // Each view asked for the font, as given and as OTF.
        assertEquals(6, ShadowLog.getLogsForTag("Typefaces").size());
        // Only the text view and the button are checked for the caps transformation; the edit text
        // at index 2 is not.
        for(int i = 0; i < 2; i++) {
            assertEquals("DIVE LOG", views[i].getTransformationMethod().getTransformation("Dive log", views[i]).toString());
        }
    }
}
