/*
 * Temperature stored in Celsius, shown in Celsius or in Fahrenheit, rounded to the nearest half.
 */
package com.zalvonex.ixririx.api.dimension;

import com.zalvonex.ixririx.api.enums.Measurement;

/**
 * The numeric temperature representation.
 */
public class Temperature extends AbstractDoubleDimension {

    private static final long serialVersionUID = 1L;

    public Temperature() {
        super(RoundingRules.HALF, true);
    }

    @Override
    protected double fromStorage(final Measurement measurement, final double value) {
        // Celsius to Fahrenheit: a stored 20 C gives 32 + 9 × 20 / 5 = 68, printed as "68".
        return (measurement == Measurement.METRIC ? value : 32.0 + (9.0 * value / 5.0));
    }

    @Override
    protected double toStorage(final Measurement measurement, final double value) {
        // The inverse conversion, so an entered 68 F is stored as 5 × 36 / 9 = 20 C.
        return (measurement == Measurement.METRIC ? value : 5.0 * (value - 32.0) / 9.0);
    }

    @Override
    public String getUnit(final Measurement measurement) {
        return (measurement == Measurement.METRIC ? "C" : "F");
    }

}
