/*
 * Pressure stored in bar, shown in bar or in psi, rounded to multiples of 1/50.
 */
package com.zalvonex.ixririx.api.dimension;

import com.zalvonex.ixririx.api.enums.Measurement;

/**
 * The numeric pressure representation.
 */
public class Pressure extends AbstractDoubleDimension {

    private static final long serialVersionUID = 1L;

    /**
     * Converts bar to psi (pounds per square inch).
     */
    private static final double MULTIPLIER = 14.5037744;

    /**
     * FIFTY rounding: a stored 1 bar shows as 14.5037744 psi; 14.5037744 × 50 = 725.19 rounds to
     * 725, and 725 / 50 = 14.5 prints "14.5".
     */
    public Pressure() {
        super(RoundingRules.FIFTY, true);
    }

    @Override
    protected double fromStorage(final Measurement measurement, final double value) {
        return (measurement == Measurement.METRIC ? value : value * MULTIPLIER);
    }

    @Override
    protected double toStorage(final Measurement measurement, final double value) {
        return (measurement == Measurement.METRIC ? value : value / MULTIPLIER);
    }

    @Override
    public String getUnit(final Measurement measurement) {
        return (measurement == Measurement.METRIC ? "bar" : "psi");
    }
}
