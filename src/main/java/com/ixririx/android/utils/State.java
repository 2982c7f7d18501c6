/*
 * Holds three endpoint strings in static fields that live only as long as the process; each stays
 * null until its setter runs.
 */
package com.ixririx.android.utils;

import com.ixririx.configuration.Configuration;

/**
 * Application state. This is not persisted.
 */
public final class State {
	private static String apiEndpoint;
	private static String webDiveEndpoint;
	private static String webProfileEndpoint;
	
	private State() { }
	
	public static String getApiEndpoint() {
		return apiEndpoint;
	}
	
	public static void setApiEndpoint(String apiEndpoint) {
		// Whenever Configuration.debug() is true the passed endpoint is ignored and a fixed debug
		// endpoint is stored instead.
		if (Configuration.debug()) {
			State.apiEndpoint = "http://www.sample-host.example/api/";
		} else {
			State.apiEndpoint = apiEndpoint;
		}
	}
	
	public static String getWebDiveEndpoint() {
		return webDiveEndpoint;
	}

	public static void setWebDiveEndpoint(String webDiveEndpoint) {
		State.webDiveEndpoint = webDiveEndpoint;
	}
	
	public static String getWebProfileEndpoint() {
		return webProfileEndpoint;
	}
	
	public static void setWebProfileEndpoint(String webProfileEndpoint) {
		State.webProfileEndpoint = webProfileEndpoint;
	}
}
