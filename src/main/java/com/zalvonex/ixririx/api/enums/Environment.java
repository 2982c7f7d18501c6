/*
 * Lists the three kinds of water a dive can take place in, river, lake or ocean, each carrying the
 * lowercase label used for display.
 */
package com.zalvonex.ixririx.api.enums;

import com.zalvonex.ixririx.api.Displayable;

public enum Environment implements Displayable {
    RIVER( "river" ),
    LAKE( "lake" ),
    OCEAN( "ocean" );

    private final String display;

    private Environment( String display ) {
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
