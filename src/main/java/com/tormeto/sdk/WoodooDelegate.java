package com.tormeto.sdk;

/**
 * Classes that want to use settings downloaded by Tormeto SDK must implement this.
 */
public interface WoodooDelegate {

    /**
     * Called with the outcome of a settings download, on any result.
     */
    void woodooArrived(Woodoo.WoodooStatus result);

}
