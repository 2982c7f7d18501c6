/*
 * Creates a new account by posting the signup data as JSON to the configured endpoint and
 * returning the body of a successful reply as the account uid, or null on an unsuccessful status.
 */
package com.ixririx.android.api;

import com.ixririx.android.api.exception.NetworkConnectException;
import com.ixririx.android.api.exception.NetworkTransferException;
import com.ixririx.android.api.exception.UnauthorizedException;
import com.ixririx.android.utils.Http;
import com.ixririx.android.utils.Log;
import com.ixririx.configuration.Configuration;
import com.zalvonex.ixririx.api.Api;
import com.zalvonex.ixririx.api.entity.ApiSignup;
import com.zalvonex.ixririx.api.service.SignupApiService;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class SignupEndPoint extends EndPoint implements SignupApiService {

	@Override
	public String signup(ApiSignup apiSignup) {
		try {
			String uri = Configuration.endPoint() + Api.SIGNUP;
			// Built directly rather than through Https.createPost, so no principal goes with this
			// request, unlike the other endpoints.
			HttpPost request = new HttpPost(uri);
			StringEntity entity = createEntity(apiSignup, ApiSignup.class);
			request.setEntity(entity);
			
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			
			if (statusCode == Http.UNAUTHORIZED) {
				throw new UnauthorizedException();
			}
			
			String accountUid = null;
			if (!Http.isSuccessful(statusCode)) {
				Log.info("error code: " + statusCode);
			} else {
				// The raw body is returned unparsed, unlike the gson-decoded replies elsewhere, so
				// any trailing whitespace the server sends stays in the uid.
				accountUid = responseToString(response);
			}
			return accountUid;
			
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
