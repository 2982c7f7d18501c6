/*
 * Lists the date layouts an account can choose and names MONTH_DAY_YEAR as the default. Each
 * layout pairs a sample shown to the user with a pattern string written in
 * java.text.SimpleDateFormat letters.
 */
package com.zalvonex.ixririx.api.enums;

import com.zalvonex.ixririx.api.Displayable;

public enum DatePreference implements Displayable {
    MONTH_DAY_YEAR( "May 3, 2012", "MMM dd, yyyy" ),
    DAY_MONTH_YEAR( "3 May, 2012", "dd MMM, yyyy" ),
    YEAR_MONTH_DAY( "2012 May 3", "yyyy MMM dd" );
    
    public static final DatePreference DEFAULT = MONTH_DAY_YEAR;

    private final String display;
    private final String format;

    /**
     * These null checks run once, when the class loads. A null argument here would make the enum
     * itself fail to initialize.
     */
    private DatePreference( String display, String format ) {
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
