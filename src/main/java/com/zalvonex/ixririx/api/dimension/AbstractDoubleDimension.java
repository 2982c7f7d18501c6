package com.zalvonex.ixririx.api.dimension;

import com.zalvonex.ixririx.api.enums.Measurement;

/**
 * Implements rules for numeric dimensions.
 * 
 * <p>
 * Numeric dimensions are stored in metric format. Non-metric values are
 * represented as imperial, except for time which is internationally measured.
 * </p>
 */
public abstract class AbstractDoubleDimension extends Dimension<Double> {

    /**
     * The rounding rules.
     */
    public enum RoundingRules {
        /**
         * Rounds to an integer.
         */
        INTEGER,
        /**
         * Rounds to {@code .0} or {@code .5}.
         */
        HALF,
        /**
         * Rounds to multiples of {@code 1/50}.
         */
        FIFTY,
    }

    /**
     * Tolerance for treating a rounded value as a whole number.
     */
    private static final double EPS = 1e-10;

    private final RoundingRules roundingRules;
    private final boolean trimToInteger;

    /**
     * Creates the numeric dimension.
     * 
     * @param roundingRules
     *            The rounding rules, cannot be {@code null}.
     * @param trimToInteger
     *            The trimming rule, set to {@code true} to trim trailing decimals if {@link RoundingRules} results in a whole number.
     */
    public AbstractDoubleDimension(final RoundingRules roundingRules,
            final boolean trimToInteger) {
        // Not null-checked here. A null rule makes format throw when it reaches the switch.
        this.roundingRules = roundingRules;
        this.trimToInteger = trimToInteger;
    }

    @Override
    public String format(final Measurement measurement, final Double value) {
        if (measurement == null) {
            throw new IllegalArgumentException("measurement was null");
        }

        if (value == null) {
            return "";
        }

        // Values are stored metric and converted to the requested measurement before rounding.
        final Double internalValue = fromStorage(measurement, value);

        // Round to the rules, always return doubles
        double rounded;

        switch (roundingRules) {
        case INTEGER:
            // Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
            rounded = Math.round(internalValue);
            break;
        case HALF:
            // For example, 12.3 becomes 25 halves and formats as 12.5.
            rounded = Math.round(internalValue * 2.0) / 2.0;
            break;
        case FIFTY:
            // For example, 2.013 becomes 101 fiftieths and formats as 2.02.
            rounded = Math.round(internalValue * 50.0) / 50.0;
            break;
        default:
            throw new RuntimeException("Unhandled case: " + roundingRules);
        }

        // Trim to integer if necessary
        if (trimToInteger && (Math.abs(rounded - Math.round(rounded)) < EPS)) {
            return Long.toString((long) rounded);
        } else {
            return Double.toString(rounded);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * <p>
     * The value is updated to metric if necessary.
     * </p>
     */
    @Override
    public Double parse(final Measurement measurement, final String value) {
        if (measurement == null) {
            throw new IllegalArgumentException("measurement was null");
        }

        // Null, empty and whitespace-only input give null rather than an error.
        if ((value == null) || (value.length() == 0)) {
            return null;
        }

        final String trimmed = value.trim();

        if (trimmed.length() == 0) {
            return null;
        }

        try {
            // Only a dot decimal separator is accepted, so "12,5" gives null. Forms such as "1e2"
            // and "NaN" parse.
            double d = Double.parseDouble(trimmed);
            // Input is in the given measurement and is stored metric without rounding.
            d = toStorage(measurement, d);
            return d;
        } catch (final NumberFormatException e) {
            return null;
        }
    }

    /**
     * Converts the storage value to the specified measurement.
     */
    protected abstract double fromStorage(Measurement measurement, double value);

    /**
     * Converts the imperial/metric value to metric storage.
     */
    protected abstract double toStorage(Measurement measurement, double value);
}
