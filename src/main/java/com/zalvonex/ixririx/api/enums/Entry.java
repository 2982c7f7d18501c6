/*
 * Offers the two ways a dive can start, boat or shore, each with a lowercase label returned
 * through Displayable.
 */
package com.zalvonex.ixririx.api.enums;

import com.zalvonex.ixririx.api.Displayable;

public enum Entry implements Displayable {
    BOAT( "boat" ),
    SHORE( "shore" );

    private final String display;

    private Entry( String display ) {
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
