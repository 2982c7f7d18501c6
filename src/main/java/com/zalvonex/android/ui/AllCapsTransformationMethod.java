package com.zalvonex.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import com.zalvonex.android.Check;

import java.util.Locale;

/**
 * Converts all text to upper case.
 */
class AllCapsTransformationMethod implements TransformationMethod {

    private final Locale locale;

    /**
     * Constructs an all-caps transformation method.
     * 
     * @param context
     *            The context to obtain the locale.
     */
    public AllCapsTransformationMethod(final Context context) {
        Check.notNull(context);
        // The locale is captured once, so a later configuration change is not picked up by this
        // instance.
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(final CharSequence source, final View view) {
        // Upper-casing follows the captured locale's rules, and converting to a String drops any
        // spans.
        return (source == null ? null : source.toString().toUpperCase(locale));
    }

    /**
     * Focus changes do not affect the transformed text.
     */
    @Override
    public void onFocusChanged(final View view, final CharSequence sourceText, final boolean focused, final int direction,
            final Rect previouslyFocusedRect) {
        // Ignored
    }
}
