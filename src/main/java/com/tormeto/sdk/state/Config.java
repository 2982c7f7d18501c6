package com.tormeto.sdk.state;

/**
 * Contains Tormeto SDK compile-time configuration options.
 */
public final class Config {

    /**
     * Ends with a slash, so appended paths such as "settings/" start without one.
     */
    public static final String API_ENDPOINT = "https://www.tormeto.com/api/v1/";

    // Fixed request code for the notification
    public static final int NOTIFICATION_REQCODE = 23142194;

    private Config() {
    }

}
