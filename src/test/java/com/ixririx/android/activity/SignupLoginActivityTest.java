/*
 * Drives SignupLoginActivity against the Stubs.API server by filling the fields and clicking its
 * buttons. Input checks run before any request, in the order email, password, terms. A good signup
 * or login stores the Principal, sets RESULT_OK and finishes the screen; failures only show a
 * toast. Login needs buttonChangeToLogin to be clicked before buttonLogin.
 */
package com.ixririx.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixririx.android.AppTestCase;
import com.ixririx.android.R;
import com.ixririx.android.storage.Principal;
import com.ixririx.stub.Stubs;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignupLoginActivityTest extends AppTestCase {

    /**
     * Builds a fresh activity each time, so each attempt starts with clean fields and mode.
     */
    private SignupLoginActivity open(String email, String password) {
        SignupLoginActivity activity = Robolectric.buildActivity(SignupLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.fieldEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.fieldPassword)).setText(password);
        return activity;
    }

    private static void signup(SignupLoginActivity activity, boolean terms) {
        ((CheckBox) activity.findViewById(R.id.termsAndConditions)).setChecked(terms);
        // Only the signup button is clicked here; login tests switch modes themselves.
        click(activity, R.id.buttonSignup);
    }

    @Test
    public void welcomeSignupButtonOpensSignupScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, R.id.buttonSignup);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SignupLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signupChecksEmailPasswordAndTerms() {
        // Each call leaves exactly one input missing, so each toast shows which check fails first.
        signup(open("", "secret"), true);
        assertEquals("Email cannot be empty", lastToast());
        signup(open("a@example.com", ""), true);
        assertEquals("Password cannot be empty", lastToast());
        signup(open("a@example.com", "secret"), false);
        assertEquals("Please accept the terms and conditions", lastToast());
    }

    @Test
    public void newEmailSignsUpAndLogsInThenKnownEmailIsAlreadySignedUp() throws Exception {
        SignupLoginActivity activity = open("new.diver@example.com", "secret");
        signup(activity, true);
        // Signup runs in the background; finishing marks the end of signup and login.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("new.diver@example.com", Principal.load(activity).email);

        // The same email is refused even with another password, so the server checks the email
        // alone.
        SignupLoginActivity again = open("new.diver@example.com", "other");
        signup(again, true);
        await(() -> "You have already signed up".equals(lastToast()));
    }

    @Test
    public void loginSavesGoodCredentialsAndRejectsWrongOnes() throws Exception {
        Stubs.API.clear();
        SignupLoginActivity signup = open("login.diver@example.com", "secret");
        signup(signup, true);
        await(signup::isFinishing);
        // Clearing the Principal lets the later null check prove that a wrong login stores
        // nothing.
        Principal.clear(signup);

        SignupLoginActivity wrong = open("login.diver@example.com", "wrong");
        // Switches the screen to login mode, so that buttonLogin does the login request.
        click(wrong, R.id.buttonChangeToLogin);
        click(wrong, R.id.buttonLogin);
        await(() -> "Invalid email or password".equals(lastToast()));
        assertNull(Principal.load(wrong));

        SignupLoginActivity right = open("login.diver@example.com", "secret");
        click(right, R.id.buttonChangeToLogin);
        click(right, R.id.buttonLogin);
        await(right::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
        // A good login stores the password it was given.
        assertEquals("secret", Principal.load(right).password);
    }

    @Test
    public void loginWithoutNetworkToastsConnectivity() throws Exception {
        SignupLoginActivity activity = open("a@example.com", "secret");
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        click(activity, R.id.buttonChangeToLogin);
        click(activity, R.id.buttonLogin);
        await(() -> "No network connection".equals(lastToast()));
        // Without a network the screen stays open so the user can try again.
        assertTrue(!activity.isFinishing());
    }
}
