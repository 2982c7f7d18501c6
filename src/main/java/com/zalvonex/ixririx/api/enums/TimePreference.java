/*
 * Lists the clock styles an account can choose and makes HOUR_12 the default. Each style pairs a
 * sample time for display with a format pattern.
 */
package com.zalvonex.ixririx.api.enums;

import com.zalvonex.ixririx.api.Displayable;

public enum TimePreference implements Displayable {
    /**
     * In the patterns, hh gives hours 01 to 12 and a adds the am/pm marker, while HH gives 00 to
     * 23. So 14:30 prints as 02:30 with a PM marker under HOUR_12 but stays 14:30 under HOUR_24.
     */
    HOUR_12( "2:30 pm", "hh:mm a" ),
    HOUR_24( "14:30", "HH:mm" );
    
    public static final TimePreference DEFAULT = HOUR_12;

    private final String display;
    private final String format;

    private TimePreference( String display, String format ) {
        if( display == null ) {
            throw new IllegalArgumentException( "display was null" );
        }
        if( format == null ) {
            throw new IllegalArgumentException( "format was null" );
        }
        this.display = display;
        this.format = format;
    }

    @Override
    public String getDisplay() {
        return display;
    }

    public String getFormat() {
        return format;
    }
}
