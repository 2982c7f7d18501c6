/*
 * Implements a numeric input with increase and decrease buttons around a text field. The field's
 * text is parsed and formatted through a Dimension in the account's Measurement and is shown next
 * to that dimension's unit. Each click reads the current value, adds or subtracts step, and writes
 * the result back through setValue, which clamps it into the minimum..maximum range. setDimension
 * must be called before getValue, setValue or any click, since all of them use the dimension
 * field.
 */
package com.ixririx.android.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixririx.android.R;
import com.ixririx.android.storage.Accounts;
import com.zalvonex.android.Check;
import com.zalvonex.ixririx.api.dimension.Dimension;
import com.zalvonex.ixririx.api.entity.ApiAccount;
import com.zalvonex.ixririx.api.enums.Measurement;

public class StepSpinner extends FrameLayout {

    private static final int DEFAULT_INPUT_TYPE = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;

    private final EditText editText;

    /**
     * Null until setDimension is called; both parsing and formatting of the field text go through
     * it.
     */
    private Dimension<Double> dimension;

    /**
     * With these defaults, and no setter calls, the value can rise by 1.0 per click without limit
     * but can never go below zero.
     */
    private double step = 1.0;
    private double minimum = 0.0;
    private double maximum = Double.POSITIVE_INFINITY;

    public StepSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.step_spinner, this);
        Button increaseButton = (Button) this.findViewById(R.id.increaseButton);
        increaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account's measurement is looked up again on every click, so parsing and
                // formatting use whatever Accounts.load returns at that moment.
                ApiAccount account = Accounts.load(getContext());
                Measurement measurement = Accounts.getMeasurement(account);
                Double value = getValue(measurement);
                // An empty field yields null and the click does nothing; otherwise, with step 1.0,
                // a value of 2.5 becomes 3.5.
                if(value != null) setValue(value + step, measurement);
            }
        });
        Button decreaseButton = (Button) this.findViewById(R.id.decreaseButton);
        decreaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiAccount account = Accounts.load(getContext());
                Measurement measurement = Accounts.getMeasurement(account);
                Double value = getValue(measurement);
                if(value != null) setValue(value - step, measurement);
            }
        });
        editText = (EditText) this.findViewById(R.id.editText);
        editText.setInputType(DEFAULT_INPUT_TYPE);
    }

    /**
     * The unit label is set only here, from the measurement at this moment; later clicks do not
     * refresh it.
     */
    public void setDimension(Dimension<Double> dimension) {
        this.dimension = dimension;
        ApiAccount account = Accounts.load(getContext());
        Measurement measurement = Accounts.getMeasurement(account);
        TextView unit = (TextView) this.findViewById(R.id.unit);
        unit.setText(dimension.getUnit(measurement));
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setHint(int hint) {
        editText.setHint(hint);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    /**
     * Changing step, minimum or maximum leaves the text already shown untouched; a new range only
     * takes effect at the next setValue.
     */
    public void setStep(double step) {
        this.step = step;
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    public void setMaximum(double maximum) {
        this.maximum = maximum;
    }

    /**
     * Blank or whitespace-only text returns null. Other text is parsed by the dimension without
     * any bounds check, so a typed value outside the range is returned as it is.
     */
    public Double getValue(Measurement measurement) {
        Check.notNull(measurement);
        String text = editText.getText().toString();
        if(text == null || text.length() == 0 || text.trim().length() == 0) return null;
        return dimension.parse(measurement, text);
    }

    public void setValue(Double value, Measurement measurement) {
        Check.notNull(measurement);
        if(value == null) {
            editText.setText("");
        } else {
            value = checkBounds(value);
            String text = dimension.format(measurement, value);
            editText.setText(text);
        }
    }

    /**
     * Clamps into [minimum, maximum]: with the defaults, decreasing 0.4 by a step of 1.0 gives
     * -0.6, which is raised to 0.0.
     */
    private double checkBounds(double value) {
        if(value < minimum) value = minimum;
        else if(value > maximum) value = maximum;
        return value;
    }

}
