/*
 * TextView that, like AdvancedButton, applies the all-caps and font attributes from XML in its
 * constructor.
 */
package com.zalvonex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalvonex.android.R;
import com.zalvonex.android.TypedArrays;

/**
 * A {@link TextView} that reads the {@code textAllCaps} and {@code textFont} attributes.
 */
public class AdvancedTextView extends TextView {

    public AdvancedTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AdvancedTextView);
        AdvancedViews.setAllCaps(this, array, R.styleable.AdvancedTextView_textAllCaps);
        AdvancedViews.setFont(this, array, R.styleable.AdvancedTextView_textFont);
        // Only this two-argument constructor exists, so code that creates the view must pass an
        // AttributeSet; the array is recycled after both reads.
        TypedArrays.recycle(array);
    }
}
