package com.zalvonex.ixririx.api.dimension;

import com.zalvonex.ixririx.api.enums.Measurement;

import java.io.Serializable;

/**
 * Defines formatting rules for a dimension, such as depth, weight or pressure.
 */
public abstract class Dimension<T> implements Serializable {

    /**
     * Formats a numeric value into a string.
     * 
     * @param measurement
     *            The measurement, cannot be {@code null}.
     * @param value
     *            The value.
     * @return The formatted value.
     */
    public abstract String format(final Measurement measurement, final T value);

    /**
     * Parses a value into a numeric value in the specified measurement.
     * 
     * @param measurement
     *            The measurement, cannot be {@code null}.
     * @param value
     *            The value.
     * @return The parsed value, or {@code null} if it cannot be parsed.
     */
    public abstract T parse(final Measurement measurement, final String value);

    /**
     * Returns the unit, such as {@code kg} or {@code ft}.
     */
    public abstract String getUnit(final Measurement measurement);

}
