package com.zalvonex.ixririx.api;

/**
 * Models something that is displayable.
 */
public interface Displayable {
    /**
     * Returns a display value.
     */
    public String getDisplay();
}
