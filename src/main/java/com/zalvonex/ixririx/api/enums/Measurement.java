/*
 * Offers the two unit systems an account can pick, metric or imperial, with METRIC as the default.
 * Each constant stores only a label, and no conversion happens here.
 */
package com.zalvonex.ixririx.api.enums;

import com.zalvonex.ixririx.api.Displayable;

public enum Measurement implements Displayable {
    METRIC( "metric" ),
    IMPERIAL( "imperial" );
    
    public static final Measurement DEFAULT = METRIC;

    private final String display;

    private Measurement( String display ) {
        if( display == null ) {
            throw new IllegalArgumentException( "display was null" );
        }
        this.display = display;
    }

    @Override
    public String getDisplay() {
        return display;
    }
}
