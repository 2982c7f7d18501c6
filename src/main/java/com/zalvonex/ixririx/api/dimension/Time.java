package com.zalvonex.ixririx.api.dimension;

import com.zalvonex.ixririx.api.enums.Measurement;

/**
 * The time in minutes.
 */
public class Time extends AbstractDoubleDimension {

    private static final long serialVersionUID = 1L;

    public Time() {
        // Rounded to whole minutes, so 45.6 shows as "46". The measurement is ignored throughout.
        super(RoundingRules.INTEGER, true);
    }

    @Override
    protected double fromStorage(final Measurement measurement, final double value) {
        // Time is internationally minutes and does not change
        return value;
    }

    @Override
    protected double toStorage(final Measurement measurement, final double value) {
        // Time is internationally minutes and does not change
        return value;
    }

    @Override
    public String getUnit(final Measurement measurement) {
        return "min";
    }
}
