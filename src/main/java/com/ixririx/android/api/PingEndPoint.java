/*
 * Checks credentials against the server's ping path: a GET carrying the inherited principal, an
 * unauthorized status raised as UnauthorizedException, and a successful body compared with a fixed
 * string; Auth.attemptLogin relies on this to decide a login.
 */
package com.ixririx.android.api;

import com.ixririx.android.api.exception.NetworkConnectException;
import com.ixririx.android.api.exception.NetworkTransferException;
import com.ixririx.android.api.exception.UnauthorizedException;
import com.ixririx.android.network.Https;
import com.ixririx.android.utils.Http;
import com.ixririx.android.utils.Log;
import com.ixririx.configuration.Configuration;
import com.zalvonex.ixririx.api.Api;
import com.zalvonex.ixririx.api.service.PingApiService;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class PingEndPoint extends EndPoint implements PingApiService {

	@Override
	public boolean ping() {
		try {
			HttpGet request = Https.createGet(Configuration.endPoint() + Api.PING, principal);
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			
			// Raised rather than returned so that Auth can tell bad credentials apart from a false
			// reply.
			if (statusCode == Http.UNAUTHORIZED) {
				throw new UnauthorizedException();
			}
			
			boolean result = false; // anything other than "true\n" (ignoring case) is false
			if (!Http.isSuccessful(statusCode)) {
				Log.info("error code: " + statusCode);
			} else {
				String string = responseToString(response);
				// Exact match apart from case: a body of TRUE followed by a newline gives true,
				// but true with no newline or with a trailing space gives false.
				result = "true\n".equalsIgnoreCase(string);
			}
			return result;
			
		} catch (ClientProtocolException e) {
			// this should not happen
			throw new RuntimeException(e);
		} catch (UnknownHostException e) {
			throw new NetworkConnectException(e);
		} catch (IOException e) {
			throw new NetworkTransferException(e);
		}
	}	
	
}
