package com.zalvonex.android.ui;

import android.content.res.TypedArray;
import android.widget.TextView;

import com.zalvonex.android.Check;

/**
 * Provides advanced view properties.
 */
class AdvancedViews {

    // Static class
    private AdvancedViews() {}

    /**
     * Makes all caps in the text view.
     * 
     * @param textView
     *            The text view to set all caps to.
     * @param array
     *            The array to retrieve the all caps attribute.
     * @param allCaps
     *            The index of the all caps attribute in {@code array}.
     */
    static void setAllCaps(final TextView textView, final TypedArray array, final int allCaps) {
        Check.notNull(textView);
        Check.notNull(array);

        // The attribute defaults to false when absent, which leaves any existing transformation in
        // place.
        if (array.getBoolean(allCaps, false)) {
            textView.setTransformationMethod(new AllCapsTransformationMethod(textView.getContext()));
        }
    }

    /**
     * Sets the font.
     * 
     * @param textView
     *            The text view to set the font to.
     * @param array
     *            The array to retrieve the font attribute.
     * @param fontResId
     *            The index of the font attribute in {@code array}.
     */
    static void setFont(final TextView textView, final TypedArray array, final int fontResId) {
        Check.notNull(textView);
        Check.notNull(array);

        // An unset attribute yields null, which is passed on unchanged. Typefaces skips empty
        // names and the default name.
        final String font = array.getString(fontResId);
        Typefaces.set(textView, font);
    }
}
