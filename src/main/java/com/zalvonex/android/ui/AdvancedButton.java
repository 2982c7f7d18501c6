/*
 * Button whose XML attributes can turn on all caps and choose a font; the constructor applies both
 * through AdvancedViews.
 */
package com.zalvonex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.zalvonex.android.R;
import com.zalvonex.android.TypedArrays;

/**
 * A {@link Button} that reads the {@code textAllCaps} and {@code textFont} attributes.
 */
public class AdvancedButton extends Button {

    public AdvancedButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AdvancedButton);
        AdvancedViews.setAllCaps(this, array, R.styleable.AdvancedButton_textAllCaps);
        AdvancedViews.setFont(this, array, R.styleable.AdvancedButton_textFont);
        // The array is recycled only after both attributes are applied, since a recycled
        // TypedArray must not be read again.
        TypedArrays.recycle(array);
    }
}
