/*
 * Depth stored in metres, shown in metres or in feet, rounded to the nearest half.
 */
package com.zalvonex.ixririx.api.dimension;

import com.zalvonex.ixririx.api.enums.Measurement;

/**
 * The numeric depth representation.
 */
public class Depth extends AbstractDoubleDimension {

    private static final long serialVersionUID = 1L;

    /**
     * Feet per metre. A stored 10 m shows as 10 × 3.2808399 = 32.808…, rounded to the nearest half
     * as 33.0, printed as "33".
     */
    private static final double MULTIPLIER = 3.2808399;

    public Depth() {
        super(RoundingRules.HALF, true);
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
        return (measurement == Measurement.METRIC ? "m" : "ft");
    }

}
