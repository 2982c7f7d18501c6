package com.ixririx.configuration;

import com.ixririx.android.utils.State;

/**
 * <p>
 * This class defines the basic configuration of the whole Android application. For example, the central HTTP server endpoint.
 * </p>
 */
public class Configuration {
	
	public static final String TORMETO_API_KEY = "YOUR_TORMETO_API_KEY";

	public static final String TORMETO_GCM_KEY = "YOUR_GCM_SENDER_ID";	

	/**
	 * <p>
	 * The staging API endpoint.
	 * </p>
	 */
	public static final String STAGING_API_ENDPOINT = "http://www.staging-host.example/api/";

	/**
	 * Controls whether caught exceptions in the woodoo dialog print stack traces.
	 */
	private static final boolean DEBUG = true;

	public static boolean debug() {
		return DEBUG;
	}

	public static String endPoint() {
		return State.getApiEndpoint();
	}

	/**
	 * Replaces every "{id}" in the template, e.g. ".../dives/{id}" with 42 gives ".../dives/42".
	 */
	public static String getDiveUrl(int id) {
		return State.getWebDiveEndpoint().replace("{id}", Integer.toString(id));
	}

	public static String getProfileUrl() {
		return State.getWebProfileEndpoint();
	}

}
