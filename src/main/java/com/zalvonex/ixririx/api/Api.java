/*
 * Holds the remote API's base endpoint, version number and route names, plus a factory for a Gson
 * configured with the adapters for SimpleTime and SimpleDate.
 */
package com.zalvonex.ixririx.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvonex.ixririx.api.value.SimpleDate;
import com.zalvonex.ixririx.api.value.SimpleTime;

public final class Api {

    /**
     * Route names such as PING are relative to this endpoint.
     */
    public static final String ENDPOINT = "https://api-host.example:443/api/";

    public static final int VERSION = 1;

    // Sub-routes
    public static final String PING = "ping";
    public static final String SIGNUP = "signup";
    public static final String GET_ACCOUNT = "get_account";
    public static final String UPDATE_ACCOUNT = "update_account";
    public static final String UPDATE_DIVES = "update_dives";
    public static final String DELETE_DIVES = "delete_dives";
    public static final String GET_DIVES_BY_ID = "get_dives_by_id";
    public static final String GET_DIVE_VERSIONS = "get_dive_versions";

    private Api() {
        // Not instantiable
    }

    /**
     * Provides a Gson instance with custom adapters.
     */
    public static Gson createGson() {
        // Each call builds a new Gson instance.
        final GsonBuilder builder = new GsonBuilder();
        // Registers the adapters so these value types get their own JSON form instead of default
        // field-by-field serialization.
        builder.registerTypeAdapter(SimpleTime.class, new SimpleTime.Adapter());
        builder.registerTypeAdapter(SimpleDate.class, new SimpleDate.Adapter());
        return builder.create();
    }
}
