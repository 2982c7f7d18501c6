/*
 * Lists who can confirm a dive, instructor, divemaster or buddy, each constant carrying the
 * lowercase label that getDisplay returns.
 */
package com.zalvonex.ixririx.api.enums;

import com.zalvonex.ixririx.api.Displayable;

public enum Verification implements Displayable {
    INSTRUCTOR( "instructor" ),
    DIVEMASTER( "divemaster" ),
    BUDDY( "buddy" );

    private final String display;

    private Verification( String display ) {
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
