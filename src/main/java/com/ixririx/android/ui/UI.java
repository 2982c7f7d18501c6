/*
 * Collects static helpers that move values between form widgets and typed data: text fields read
 * and written as strings, integers, doubles or dimension-formatted quantities, plus dates, times,
 * check boxes and spinners. Blank text reads as null, and text that is not a number raises
 * IllegalInputException. The spinner helpers rely on a convention set up by initialize and
 * initializePressureGroupSpinner: position 0 is a 'not specified' entry and real choices start at
 * position 1, an offset the get and set methods remove or add.
 */
package com.ixririx.android.ui;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixririx.android.R;
import com.ixririx.android.utils.Dates;
import com.ixririx.android.utils.Times;
import com.zalvonex.android.Check;
import com.zalvonex.android.Strings;
import com.zalvonex.android.Utils;
import com.zalvonex.android.exception.IllegalInputException;
import com.zalvonex.ixririx.api.Displayable;
import com.zalvonex.ixririx.api.dimension.Dimension;
import com.zalvonex.ixririx.api.enums.DatePreference;
import com.zalvonex.ixririx.api.enums.Measurement;
import com.zalvonex.ixririx.api.enums.TimePreference;
import com.zalvonex.ixririx.api.value.SimpleDate;
import com.zalvonex.ixririx.api.value.SimpleTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class UI {

    private UI() {
        // Nothing to do
    }

    /**
     * Trims the text, so "  abc " returns "abc"; an empty or whitespace-only field, or one with no
     * Editable, gives null.
     */
    public static String getString(EditText editText) {
        Check.notNull(editText);
        String text = null;
        Editable editable = editText.getText();
        if(editable != null) {
            text = editable.toString().trim();
            if(text.length() == 0) text = null;
        }
        return text;
    }

    /**
     * Null for blank input; otherwise the trimmed text must parse completely, so " 42 " gives 42
     * while "4.2" throws IllegalInputException wrapping the NumberFormatException.
     */
    public static Integer getInteger(EditText editText) {
        Check.notNull(editText);
        Integer value = null;
        Editable editable = editText.getText();
        if(editable != null) {
            String string = editable.toString().trim();
            if(string.length() != 0) {
                try {
                    value = Integer.parseInt(string);
                } catch(NumberFormatException e) {
                    throw new IllegalInputException(e);
                }
            }
        }
        return value;
    }

    /**
     * Follows the same rules as getInteger using Double.parseDouble, so " 4.2 " gives 4.2 while
     * "abc" throws IllegalInputException.
     */
    public static Double getDouble(EditText editText) {
        Check.notNull(editText);
        Double value = null;
        Editable editable = editText.getText();
        if(editable != null) {
            String string = editable.toString().trim();
            if(string.length() != 0) {
                try {
                    value = Double.parseDouble(string);
                } catch(NumberFormatException e) {
                    throw new IllegalInputException(e);
                }
            }
        }
        return value;
    }

    /**
     * Parses with the dimension in the given measurement; only a NumberFormatException is turned
     * into IllegalInputException, and any other exception from parse passes through unchanged.
     */
    public static Double getDouble(EditText editText, Measurement measurement, Dimension<Double> dimension) {
        Check.notNull(editText);
        Check.notNull(measurement);
        Check.notNull(dimension);
        Double value = null;
        Editable editable = editText.getText();
        if(editable != null) {
            String string = editable.toString().trim();
            if(string.length() != 0) {
                try {
                    value = dimension.parse(measurement, string);
                } catch(NumberFormatException e) {
                    throw new IllegalInputException(e);
                }
            }
        }
        return value;
    }

    /**
     * Reads the tag that initializePressureGroupSpinner stores on each row view, which is its
     * adapter position, and subtracts one for the 'not specified' row: tag 3 gives group 2 and tag
     * 0 gives null. It also returns null while the spinner has no selected view.
     */
    public static Integer getPressureGroup(Spinner spinner) {
        Check.notNull(spinner);
        Integer pressureGroup = null;
        View view = spinner.getSelectedView();
        if(view != null) {
            Integer tag = (Integer) view.getTag();
            if(tag != null && tag != 0) pressureGroup = tag - 1;
        }
        return pressureGroup;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Enum<?>> T get(Spinner spinner) {
        Check.notNull(spinner);
        // The selected item, not the selected view: a spinner on a tab never shown has no view.
        return (T) spinner.getSelectedItem();
    }

    public static boolean get(CheckBox checkBox) {
        Check.notNull(checkBox);
        return checkBox.isChecked();
    }

    public static void set(EditText editText, Integer value) {
        Check.notNull(editText);
        editText.setText(value == null ? null : String.valueOf(value));
    }

    public static void set(EditText editText, Double value) {
        Check.notNull(editText);
        editText.setText(value == null ? null : String.valueOf(value));
    }

    /**
     * The counterpart of getDouble with a dimension: null clears the field, and any other value is
     * formatted by the dimension for the measurement.
     */
    public static void set(EditText editText, Double value, Measurement measurement, Dimension<Double> dimension) {
        Check.notNull(editText);
        Check.notNull(measurement);
        Check.notNull(dimension);
        if(value == null) editText.setText(null);
        else {
            String text = dimension.format(measurement, value);
            editText.setText(text);
        }
    }

    /**
     * A null date, or a null result from Dates.format, leaves the text view showing an empty
     * string.
     */
    public static void set(TextView textView, SimpleDate value, DatePreference preference) {
        Check.notNull(textView);
        if(value == null) {
            textView.setText("");
        } else {
            String text = Dates.format(value, preference);
            if(text == null) text = "";
            textView.setText(text);
        }
    }

    public static void set(TextView textView, SimpleTime value, TimePreference preference) {
        Check.notNull(textView);
        if(value == null) {
            textView.setText("");
        } else {
            String text = Times.format(value, preference);
            textView.setText(text);
        }
    }

    public static void set(CheckBox checkBox, boolean value) {
        Check.notNull(checkBox);
        checkBox.setChecked(value);
    }

    public static void set(EditText editText, String value) {
        Check.notNull(editText);
        editText.setText(value == null ? "" : value);
    }

    /**
     * Inverse of getPressureGroup: group n selects position n + 1, so 2 selects position 3, and
     * null selects the 'not specified' row at 0.
     */
    public static void setPressureGroup(Spinner spinner, Integer value) {
        Check.notNull(spinner);
        if(value == null) spinner.setSelection(0);
        else spinner.setSelection(value + 1);
    }

    public static <T extends Enum<T> & Displayable> void set(Spinner spinner, Class<T> clazz, T value) {
        Check.notNull(spinner);
        Check.notNull(clazz);
        Check.that(clazz.isEnum());
        // Position 0 holds the "not specified" entry, so constants are shifted by one
        if(value == null) {
            spinner.setSelection(0);
        } else {
            // Finds the value's index among clazz's constants and selects that index plus one, so
            // the third constant (index 2) selects position 3. If no constant's toString equals
            // value.name(), the 'not specified' row is selected.
            String target = value.name();
            T[] enums = clazz.getEnumConstants();
            for(int i = 0; i < enums.length; i++) {
                T enumValue = enums[i];
                if(target.equals(enumValue.toString())) {
                    spinner.setSelection(i + 1);
                    return;
                }
            }
            spinner.setSelection(0);
        }
    }

    /**
     * Fills the spinner with a null 'not specified' entry followed by one string per character of
     * Utils.ALPHABET, and tags each row view with its position so getPressureGroup can read it
     * back.
     */
    public static void initializePressureGroupSpinner(Spinner spinner) {
        Check.notNull(spinner);
        final List<String> values = new ArrayList<String>();
        values.add(null);
        for(char c : Utils.ALPHABET) {
            values.add(Character.toString(c));
        }
        final Context context = spinner.getContext();
        // Resource id 0 is passed because getView and getDropDownView are overridden and inflate
        // their own layouts.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 0, values) {

            // Reuses a recycled view when the spinner supplies one; otherwise it inflates the
            // given layout without attaching it to the parent.
            private TextView createView(View convertView, ViewGroup parent, int resource) {
                return convertView != null ?
                        (TextView) convertView :
                        (TextView) LayoutInflater.from(context).inflate(resource, parent, false);
            }

            private View create(int position, View convertView, ViewGroup parent, int resource) {
                TextView view = createView(convertView, parent, resource);
                String value = values.get(position);
                if(value == null) view.setText(R.string.spinner_not_specified);
                else view.setText(value);
                view.setTag(position);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return create(position, convertView, parent, R.layout.item_spinner);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return create(position, convertView, parent, R.layout.item_spinner_dropdown);
            }
        };
        spinner.setAdapter(adapter);
    }

    /**
     * Uses the same row layout as the pressure group spinner, backed by a leading null and then
     * the enum's constants in declaration order. set(Spinner, Class, T) depends on this order when
     * it adds one to a constant's index.
     */
    public static <T extends Enum<T> & Displayable> void initialize(Spinner spinner, Class<T> clazz) {
        Check.notNull(spinner);
        Check.notNull(clazz);
        Check.that(clazz.isEnum());
        final List<T> values = new ArrayList<T>();
        values.add(null);
        for(T v : clazz.getEnumConstants()) values.add(v);
        final Context context = spinner.getContext();
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(context, 0, values) {

            private TextView createView(View convertView, ViewGroup parent, int resource) {
                return convertView != null ?
                        (TextView) convertView :
                        (TextView) LayoutInflater.from(context).inflate(resource, parent, false);
            }

            private View create(int position, View convertView, ViewGroup parent, int resource) {
                TextView view = createView(convertView, parent, resource);
                T value = values.get(position);
                if(value == null) view.setText(R.string.spinner_not_specified);
                else {
                    // The display text goes through Strings.capitalize with Locale.ENGLISH passed
                    // explicitly rather than the device's default locale.
                    String display = value.getDisplay();
                    display = Strings.capitalize(display, Locale.ENGLISH);
                    view.setText(display);
                }
                // The "not specified" entry is null, so get(Spinner) returns null for it.
                view.setTag(value);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return create(position, convertView, parent, R.layout.item_spinner);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return create(position, convertView, parent, R.layout.item_spinner_dropdown);
            }
        };
        spinner.setAdapter(adapter);
    }

}
