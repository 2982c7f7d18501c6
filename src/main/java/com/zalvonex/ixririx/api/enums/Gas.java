/*
 * Names the breathing gases a dive may record, air, nitrox or trimix, and exposes each one's
 * lowercase display label via Displayable.
 */
package com.zalvonex.ixririx.api.enums;

import com.zalvonex.ixririx.api.Displayable;

public enum Gas implements Displayable {
    AIR( "air" ),
    NITROX( "nitrox" ),
    TRIMIX( "trimix" );

    private final String display;

    private Gas( String display ) {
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
