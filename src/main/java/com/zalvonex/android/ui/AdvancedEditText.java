/*
 * EditText that applies a font from its XML attributes, through AdvancedViews, in its constructor.
 */
package com.zalvonex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalvonex.android.R;
import com.zalvonex.android.TypedArrays;

/**
 * An {@link EditText} that reads the {@code textFont} attribute.
 */
public class AdvancedEditText extends EditText {

    public AdvancedEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AdvancedEditText);
        AdvancedViews.setFont(this, array, R.styleable.AdvancedEditText_textFont);
        // The TypedArray is released only after the font is read, since a recycled array must not
        // be used again.
        TypedArrays.recycle(array);
    }
}
