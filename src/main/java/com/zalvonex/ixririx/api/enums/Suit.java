/*
 * Lists the suits a dive may record, two wet suit lengths and a dry suit, each with a readable
 * label. getDisplay returns the label, not the constant name.
 */
package com.zalvonex.ixririx.api.enums;

import com.zalvonex.ixririx.api.Displayable;

public enum Suit implements Displayable {
    WET_FULL( "wet suit (full)" ),
    WET_SHORT( "wet suit (short)" ),
    DRY( "dry suit" );

    private final String display;

    private Suit( String display ) {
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
