/*
 * Weight stored in kilograms, shown in kilograms or in pounds, rounded to multiples of 1/50.
 */
package com.zalvonex.ixririx.api.dimension;

import com.zalvonex.ixririx.api.enums.Measurement;

/**
 * The numeric weight representation.
 */
public class Weight extends AbstractDoubleDimension {

    private static final long serialVersionUID = 1L;

    /**
     * Pounds per kilogram. A stored 10 kg shows as 22.0462262 lbs, and × 50 = 1102.31 rounds to
     * 1102, so 1102 / 50 = 22.04 prints "22.04".
     */
    private static final double MULTIPLIER = 2.20462262;

    public Weight() {
        super(RoundingRules.FIFTY, true);
    }

    @Override
    protected double fromStorage(final Measurement measurement, final double value) {
        return (measurement == Measurement.METRIC ? value : value * MULTIPLIER);
    }

    @Override
    protected double toStorage(final Measurement measurement, final double value) {
        // Divides by the same factor, so an entered pound value is stored as kilograms.
        return (measurement == Measurement.METRIC ? value : value / MULTIPLIER);
    }

    @Override
    public String getUnit(final Measurement measurement) {
        return (measurement == Measurement.METRIC ? "kg" : "lbs");
    }
}
