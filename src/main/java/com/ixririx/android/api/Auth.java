/*
 * Runs a login attempt and reports it as one of the int codes below rather than throwing: it
 * checks connectivity, pings the server with the given principal, and on a true ping stores the
 * email and password, mapping each endpoint exception to its own code.
 */
package com.ixririx.android.api;

import android.app.Activity;

import com.ixririx.android.api.exception.NetworkConnectException;
import com.ixririx.android.api.exception.NetworkTransferException;
import com.ixririx.android.api.exception.UnauthorizedException;
import com.ixririx.android.storage.Principal;
import com.ixririx.android.utils.Log;
import com.zalvonex.android.Check;
import com.zalvonex.android.Utils;

public final class Auth {
	
	private Auth() {
	}
	
	public static final int SUCCESS = 1;
	public static final int ERROR_CONNECTION = 2;
	public static final int ERROR_TRANSFER = 3;
	public static final int ERROR_STORAGE = 4;
	public static final int ERROR_OFFLINE = 5;
	public static final int ERROR_UNAUTHORIZED = 6;
	public static final int ERROR_OTHER = 7;

	public static int attemptLogin(Principal principal, PingEndPoint tester, Activity activity) {
		Check.notNull(principal);
		Check.notNull(tester);
		Check.notNull(activity);
		
		try {
			// Stays ERROR_OTHER when the ping returns false, so a server that answers but does not
			// confirm the credentials is reported as other, not unauthorized.
			int result = ERROR_OTHER;
			if (!Utils.isOnline(activity)) {
				result = ERROR_OFFLINE;
				
			} else {
				tester.setPrincipal(principal);
				if (tester.ping()) {
					// login was successful, attempt to save credentials
					boolean saved = Principal.save(activity, principal.email, principal.password);
					if (saved) {
						result = SUCCESS;
					} else {
						result = ERROR_STORAGE;
					}
				}
			}
			
			return result;
			
		} catch (UnauthorizedException e) {
			return ERROR_UNAUTHORIZED;			
		} catch (NetworkConnectException e) {
			return ERROR_CONNECTION;			
		} catch (NetworkTransferException e) {
			return ERROR_TRANSFER;			
		} catch (Exception e) {
			// Catches everything else, including the RuntimeException the endpoints raise for
			// ClientProtocolException, and logs it before returning ERROR_OTHER.
			Log.error("Got Exception during attemptLogin", e);
			return ERROR_OTHER;
		}
	}	
	
}
