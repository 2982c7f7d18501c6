/*
 * Syncs dive logs with the server: getDiveVersions fetches the version list, and the remaining
 * methods post a JSON array of ids or dives to fetch, delete or update them. Each call builds its
 * request from the configured endpoint, an Api path and the inherited principal, runs it on the
 * inherited httpClient and parses the reply with gson. Only getDiveVersions raises
 * UnauthorizedException; the POST methods accept exactly Http.OK and otherwise log and return null
 * or 0. Host lookup failures and other I/O errors become NetworkConnectException and
 * NetworkTransferException.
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
import com.zalvonex.ixririx.api.entity.ApiDive;
import com.zalvonex.ixririx.api.entity.DiveVersion;
import com.zalvonex.ixririx.api.service.LogApiService;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class LogEndPoint extends EndPoint implements LogApiService {
	
	@Override
	public DiveVersion[] getDiveVersions() {
		try {
			HttpGet request = Https.createGet(Configuration.endPoint() + Api.GET_DIVE_VERSIONS, principal);
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			
			// Tested before the success check so an unauthorized reply raises instead of becoming
			// a null result.
			if (statusCode == Http.UNAUTHORIZED) {
				throw new UnauthorizedException();
			}
			
			// Stays null for any other unsuccessful status, so null means the version list could
			// not be fetched.
			DiveVersion[] versions = null;
			if (!Http.isSuccessful(statusCode)) {
				Log.info("error code: " + statusCode);
			} else {
				String string = responseToString(response);
				versions = gson.fromJson(string, DiveVersion[].class);			
			}
			return versions;
			
		} catch (ClientProtocolException e) {
			// this should not happen
			throw new RuntimeException(e);
		} catch (UnknownHostException e) {
			throw new NetworkConnectException(e);
		} catch (IOException e) {
			throw new NetworkTransferException(e);
		}
	}

	@Override
	public ApiDive[] getDivesById(int[] diveIds) {
		try {
			HttpPost request = Https.createPost(Configuration.endPoint() + Api.GET_DIVES_BY_ID, principal);
			StringEntity entity = createEntity(diveIds, int[].class);
			request.setEntity(entity);
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			ApiDive[] apiDives = null;
			// Requires exactly Http.OK, unlike getDiveVersions; any other status,
			// Http.UNAUTHORIZED included, is only logged and returns null.
			if (statusCode != Http.OK) {
				Log.info("error code: " + statusCode);
			} else {
				String string = responseToString(response);
				apiDives = gson.fromJson(string, ApiDive[].class);
			}
			return apiDives;
			
		} catch (ClientProtocolException e) {
			// this should not happen
			throw new RuntimeException(e);
		} catch (UnknownHostException e) {
			throw new NetworkConnectException(e);
		} catch (IOException e) {
			throw new NetworkTransferException(e);
		}
	}

	@Override
	public int deleteDives(int[] diveIds) {
		try {
			HttpPost request = Https.createPost(Configuration.endPoint() + Api.DELETE_DIVES, principal);
			StringEntity entity = createEntity(diveIds, int[].class);
			request.setEntity(entity);
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			// Starts at 0 and stays 0 on a non-OK status, so a caller sees the same value for a
			// failed request and for a request that deleted nothing.
			int deleteCount = 0;
			if (statusCode != Http.OK) {
				Log.info("error code: " + statusCode);
			} else {
				String string = responseToString(response);
				// The body is read as one JSON number and returned as the count.
				deleteCount = gson.fromJson(string, int.class);
			}
			return deleteCount;
			
		} catch (ClientProtocolException e) {
			// this should not happen
			throw new RuntimeException(e);
		} catch (UnknownHostException e) {
			// Listed before the IOException catch because UnknownHostException extends
			// IOException; in the other order the code would not compile.
			throw new NetworkConnectException(e);
		} catch (IOException e) {
			throw new NetworkTransferException(e);
		}
	}

	@Override
	public ApiDive[] updateDives(ApiDive[] divesToUpdate) {
		try {
			HttpPost request = Https.createPost(Configuration.endPoint() + Api.UPDATE_DIVES, principal);
			StringEntity entity = createEntity(divesToUpdate, ApiDive[].class);
			request.setEntity(entity);
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			// Returns the dives as parsed from the server's reply, not the array passed in, or
			// null on a non-OK status.
			ApiDive[] apiDives = null;
			if (statusCode != Http.OK) {
				Log.info("error code: " + statusCode);
			} else {
				String string = responseToString(response);
				apiDives = gson.fromJson(string, ApiDive[].class);
			}
			return apiDives;
	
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
