/*
 * Builds GET and POST requests for a URL, each carrying an HTTP Basic Authorization header made
 * from the principal's email and password.
 */
package com.ixririx.android.network;

import com.ixririx.android.storage.Principal;
import com.zalvonex.android.Check;

import java.nio.charset.StandardCharsets;

import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * Requests that carry the principal's email and password (HTTP Basic).
 */
public final class Https {

	private Https() {
	}

	public static HttpGet createGet(String url, Principal principal) {
		return authorize(new HttpGet(url), principal);
	}

	public static HttpPost createPost(String url, Principal principal) {
		return authorize(new HttpPost(url), principal);
	}

	/**
	 * The method is generic in the request type so that createGet and createPost keep their
	 * concrete return types; a null principal throws NullPointerException before any header is
	 * set.
	 */
	private static <T extends HttpRequest> T authorize(T request, Principal principal) {
		Check.notNull(principal);
		String credentials = principal.email + ":" + principal.password;
		// setHeader replaces any Authorization header already present; the credentials are UTF-8
		// bytes encoded as standard Base64 without line breaks.
		request.setHeader("Authorization", "Basic "
				+ java.util.Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		return request;
	}

}
