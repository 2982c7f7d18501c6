/*
 * Covers every result code of Auth.attemptLogin with PingEndPoint. It signs up an account
 * directly, then builds a matching and a wrong Principal by saving and loading. Unauthorized
 * clears the stored Principal and success stores it, while a stopped server gives a transfer error
 * and no active network gives the offline code.
 */
package com.ixririx.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ixririx.android.AppTestCase;
import com.ixririx.android.storage.Principal;
import com.ixririx.stub.Stubs;
import com.zalvonex.ixririx.api.entity.ApiSignup;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AuthTest extends AppTestCase {

    @Test
    public void resultCodes() throws Exception {
        // A bare Activity supplies the Context that the storage and connectivity calls need.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Stubs.API.clear();
        ApiSignup signup = new ApiSignup();
        signup.setEmail("auth@example.com");
        signup.setPassword("secret");
        // Registers the account on the server directly, without any screen.
        new SignupEndPoint().signup(signup);
        Principal.save(activity, "auth@example.com", "secret");
        Principal good = Principal.load(activity);
        Principal.save(activity, "auth@example.com", "wrong");
        Principal wrong = Principal.load(activity);
        // Clearing after building both Principals means any Principal stored later must have been
        // stored by attemptLogin.
        Principal.clear(activity);

        assertEquals(Auth.ERROR_UNAUTHORIZED, Auth.attemptLogin(wrong, new PingEndPoint(), activity));
        assertNull(Principal.load(activity));
        assertEquals(Auth.SUCCESS, Auth.attemptLogin(good, new PingEndPoint(), activity));
        assertEquals("secret", Principal.load(activity).password);

        // Stopping the server turns the request into a transfer error; the finally block restarts
        // it on port 80 for later tests.
        Stubs.API.stop();
        try {
            assertEquals(Auth.ERROR_TRANSFER, Auth.attemptLogin(good, new PingEndPoint(), activity));
        } finally {
            Stubs.API.start(80);
        }
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // With the server back, only the missing network can cause this result.
        assertEquals(Auth.ERROR_OFFLINE, Auth.attemptLogin(good, new PingEndPoint(), activity));
    }
}
