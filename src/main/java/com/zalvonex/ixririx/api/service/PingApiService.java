package com.zalvonex.ixririx.api.service;

/**
 * The signature declares no checked exceptions, so implementations cannot throw them.
 */
public interface PingApiService {

    /*
     * Empty method call that returns true if there is a connection.
     */
    boolean ping();

}
