/*
 * Reads and updates the signed-in account over HTTP: each method builds a request from the
 * configured endpoint, an Api path and the inherited principal, runs it on the inherited
 * httpClient and converts the body with the inherited helpers. getAccount raises
 * UnauthorizedException on an unauthorized status, while updateAccount accepts only Http.OK and
 * otherwise returns null. Both turn network failures into the unchecked exceptions of the
 * exception package.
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
import com.zalvonex.ixririx.api.entity.ApiAccount;
import com.zalvonex.ixririx.api.service.AccountApiService;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class AccountEndPoint extends EndPoint implements AccountApiService {

	@Override
	public ApiAccount getAccount() {
		try {
			HttpGet request = Https.createGet(Configuration.endPoint() + Api.GET_ACCOUNT, principal);
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			
			// Checked before the success test so that an unauthorized reply raises rather than
			// being logged and returned as null.
			if (statusCode == Http.UNAUTHORIZED) {
				throw new UnauthorizedException();
			}
			
			ApiAccount apiAccount = null;
			// Any other unsuccessful status yields null, so callers must treat null as a failed
			// fetch.
			if (!Http.isSuccessful(statusCode)) {
				Log.info("error code: " + statusCode);
			} else {
				String string = responseToString(response);
				apiAccount = gson.fromJson(string, ApiAccount.class);			
			}
			return apiAccount;
			
		} catch (ClientProtocolException e) {
			// this should not happen
			throw new RuntimeException(e);
		} catch (UnknownHostException e) {
			// UnknownHostException extends IOException, so its catch must come first or the code
			// would not compile; a failed name lookup thus reports a connect error, not a transfer
			// error.
			throw new NetworkConnectException(e);
		} catch (IOException e) {
			throw new NetworkTransferException(e);
		}
	}
	
	@Override
	public String updateAccount(ApiAccount apiAccount) {
		try {
			HttpPost request = Https.createPost(Configuration.endPoint() + Api.UPDATE_ACCOUNT, principal);
			StringEntity entity = createEntity(apiAccount, ApiAccount.class);
			request.setEntity(entity);
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			String accountUid = null;
			// No unauthorized check here: any status other than Http.OK, Http.UNAUTHORIZED
			// included, is only logged and gives a null uid.
			if (statusCode != Http.OK) {
				Log.info("error code: " + statusCode);
			} else {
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
