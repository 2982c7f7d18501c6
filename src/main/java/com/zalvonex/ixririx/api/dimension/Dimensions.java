package com.zalvonex.ixririx.api.dimension;

/**
 * All the dimension representations.
 */
public class Dimensions {
    /**
     * Private constructor for static class.
     */
    private Dimensions() {}

    /**
     * The pressure representation.
     */
    public static final Dimension<Double> PRESSURE = new Pressure();

    /**
     * The depth representation.
     */
    public static final Dimension<Double> DEPTH = new Depth();

    /**
     * The temperature representation.
     */
    public static final Dimension<Double> TEMPERATURE = new Temperature();

    /**
     * The weight representation.
     */
    public static final Dimension<Double> WEIGHT = new Weight();

    /**
     * The time representation.
     */
    public static final Dimension<Double> TIME = new Time();
}
