/*
 * Lets the user sign up or log in with one email and password pair, swapping a signup form and a
 * login form inside one container. Login, and a successful signup, both go through checkPrincipal.
 * It runs Auth.attemptLogin on a background task, then either finishes the screen with RESULT_OK
 * or shows a toast for the failure. When a principal is already stored, onResume fills the fields
 * and checks it at once. Only the latest check task is kept, and a flag stops a second signup
 * while one is running.
 */
package com.ixririx.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ixririx.android.R;
import com.ixririx.android.api.Auth;
import com.ixririx.android.api.PingEndPoint;
import com.ixririx.android.api.SignupEndPoint;
import com.ixririx.android.storage.Principal;
import com.ixririx.android.ui.IxririxActionBar;
import com.ixririx.android.utils.AnalyticsTracker;
import com.ixririx.android.utils.Log;
import com.zalvonex.android.Check;
import com.zalvonex.android.Strings;
import com.zalvonex.android.ui.Toasts;
import com.zalvonex.ixririx.api.entity.ApiSignup;

public class SignupLoginActivity extends Activity {

	/**
	 * Endpoints shared by the background tasks; the ping endpoint is handed to Auth.attemptLogin
	 * for each login check.
	 */
	private final PingEndPoint pingEndPoint = new PingEndPoint();
	private final SignupEndPoint signupEndPoint = new SignupEndPoint();

	private IxririxActionBar actionBar;
	private View signupForm;
	private View loginForm;
	private CheckBox termsAndConditions;
	private EditText emailField;
	private EditText passwordField;
	/**
	 * The latest login check; a new check sends a cancel request to it before replacing it.
	 */
	private AsyncTask<Principal, Void, Integer> checkPrincipalAsyncTask;
	/**
	 * Set before a signup request starts and cleared in its onPostExecute, both on the main
	 * thread.
	 */
	private boolean signupAsyncTaskRunning;

	/**
	 * Opens this screen for a result. The caller's onActivityResult gets RESULT_OK after a
	 * successful login, or the default canceled result when the user leaves without one.
	 */
	public static void start(Activity activity, int requestCode) {
		Check.notNull(activity);
		Intent intent = new Intent(activity, SignupLoginActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	// ---------------------------------------------------------------------------------------------
	// Activity lifecycle
	// ---------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AnalyticsTracker.prepareTracker(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signup_login);
		actionBar = (IxririxActionBar) findViewById(R.id.actionBar);
		actionBar.setTitle(R.string.action_title_signup_login);
		actionBar.initialize(this);
		ViewGroup formsContainer = (ViewGroup) findViewById(R.id.formsContainer);

		// Both forms are inflated once, with attachToRoot false, so changeTo can swap them into
		// the container later.
		signupForm = getLayoutInflater().inflate(R.layout.home_form_signup, formsContainer, false);
		loginForm = getLayoutInflater().inflate(R.layout.home_form_login, formsContainer, false);
		termsAndConditions = (CheckBox) signupForm.findViewById(R.id.termsAndConditions);
		// The email and password fields are looked up in the activity layout, not in the detached
		// forms, so both forms work with the same typed values.
		emailField = (EditText) findViewById(R.id.fieldEmail);
		passwordField = (EditText) findViewById(R.id.fieldPassword);

		// Listeners are attached before the container is cleared; the screen always starts by
		// showing the signup form.
		setupForm(formsContainer);

		formsContainer.removeAllViews();
		formsContainer.addView(signupForm);
	}

	@Override
	protected void onStart() {
		super.onStart();
        AnalyticsTracker.trackScreen(getClass().getName());
        Log.info("app context class: " + getApplicationContext().getClass());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A stored principal means earlier credentials exist. The fields are filled and
			// checked automatically, so on success the screen closes without a tap.
			Principal principal = Principal.load(this);
			if (principal != null) {
				emailField.setText(principal.email);
				passwordField.setText(principal.password);
				checkPrincipal(principal);
			}
		} catch (Exception e) {
				AnalyticsTracker.trackEvent("SignupLoginActivity.onResume", e.getMessage(), e.getClass().toString());
		}
	}

	private void setupForm(final ViewGroup container) {
		Check.notNull(container);
		Button button = (Button) signupForm.findViewById(R.id.buttonSignup);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Activity activity = SignupLoginActivity.this;
				String email = emailField.getText().toString();
				String password = passwordField.getText().toString();
				// TODO: validate fields more carefully
				if (Strings.isEmpty(email)) {
					Toasts.showShort(activity, R.string.toast_email_cannot_be_empty);
				} else if (Strings.isEmpty(password)) {
					Toasts.showShort(activity, R.string.toast_password_cannot_be_empty);
				} else if (!termsAndConditions.isChecked()) { // NOPMD related to the TODO above
					Toasts.showShort(activity, R.string.toast_accept_terms_and_conditions);
				} else {
					doApiSignup(email, password);
				}
			}
		});

		button = (Button) loginForm.findViewById(R.id.buttonLogin);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Activity activity = SignupLoginActivity.this;
				try {
					String email = emailField.getText().toString();
					String password = passwordField.getText().toString();
					// TODO: validate fields more carefully
					if (Strings.isEmpty(email)) {
						Toasts.showShort(activity, R.string.toast_email_cannot_be_empty);
					} else if (Strings.isEmpty(password)) {
						Toasts.showShort(activity, R.string.toast_password_cannot_be_empty);
					} else {
						final Principal principal = Principal.create(email, password);
						checkPrincipal(principal);
					}
				} catch (Exception e) {
					Toasts.showShort(activity, R.string.toast_login_error);
					Log.error("Got Exception while logging in", e);
					AnalyticsTracker.trackEvent("SignupLoginActivity.onLoginClick", e.getMessage(), e.getClass().toString());
				}
			}
		});

		button = (Button) loginForm.findViewById(R.id.buttonChangeToSignup);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTo(container, signupForm);
			}
		});

		button = (Button) signupForm.findViewById(R.id.buttonChangeToLogin);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTo(container, loginForm);
			}
		});
	}

	private void changeTo(final ViewGroup container, View form) {
		container.removeAllViews();
		container.addView(form);
		// The fade-in animation is set on the container at every switch, so each newly shown form
		// fades in.
		Animation anim = AnimationUtils.loadAnimation(this, R.animator.anim_fadein);
		container.setAnimation(anim);
	}

	private void checkPrincipal(final Principal principal) {
		// Any earlier check not yet cancelled gets a cancel request before the field points to the
		// new task.
		if (checkPrincipalAsyncTask != null && !checkPrincipalAsyncTask.isCancelled()) {
			// TODO: find out if this really works
			checkPrincipalAsyncTask.cancel(true);
		}
		checkPrincipalAsyncTask = new AsyncTask<Principal, Void, Integer>() {

			@Override
			protected Integer doInBackground(Principal... params) {
				Integer result;
				try {
					// Any exception is turned into ERROR_OTHER, so onPostExecute always receives a
					// code.
					result = Auth.attemptLogin(params[0], pingEndPoint, SignupLoginActivity.this);
				} catch (Exception e) {
					Log.error("Got Exception while during checkPrincipal");
					AnalyticsTracker.trackEvent("SignupLoginActivity.checkPrincipal", e.getMessage(), e.getClass().toString());
					result = Auth.ERROR_OTHER;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer authResult) {
				if (authResult == null) {
					Log.warn("BUG: authResult cannot possibly be null");
				} else {
					final Activity activity = SignupLoginActivity.this;
					switch (authResult) {
					// Only SUCCESS sets RESULT_OK and finishes the screen; every failure keeps it
					// open with a toast. ERROR_STORAGE and ERROR_OTHER share the signup error
					// text. Unknown codes fall to default, which also logs and tracks them.
					case Auth.SUCCESS:
						Toasts.showShort(activity, R.string.toast_logged_in);
						setResult(Activity.RESULT_OK);
						finish();
						break;
					case Auth.ERROR_CONNECTION:
						Toasts.showShort(activity, R.string.toast_connection_error);
						break;
					case Auth.ERROR_TRANSFER:
						Toasts.showShort(activity, R.string.toast_transfer_error);
						break;
					case Auth.ERROR_STORAGE:
					case Auth.ERROR_OTHER:
						Toasts.showShort(activity, R.string.toast_signup_error);
						break;
					case Auth.ERROR_OFFLINE:
						Toasts.showShort(activity, R.string.toast_network_connectivity_error);
						break;
					case Auth.ERROR_UNAUTHORIZED:
						Toasts.showShort(activity, R.string.toast_invalid_email_or_password);
						break;
					default:
						Toasts.showShort(activity, R.string.toast_signup_error);
						Log.error("BUG: unhandled case, authResult: " + authResult);
			            AnalyticsTracker.trackEvent("UnhandledCase", "@ SignupLoginActivity.checkPrincipal", null);
						break;
					}
				}
			}
		};
		checkPrincipalAsyncTask.execute(principal);
	}

	private void doApiSignup(final String email, final String password) {
		// A second tap while a signup request is still in flight only shows a toast.
		if (signupAsyncTaskRunning) {
			Toast.makeText(getApplicationContext(), R.string.toast_signup_already_running, Toast.LENGTH_SHORT).show(); // TODO: implement toasts
			return;
		}
		signupAsyncTaskRunning = true;
		final SignupLoginActivity activity = this;
		AsyncTask<Void, Void, String> signupAsyncTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// The result stays null when an exception is thrown, and onPostExecute treats null
				// as a failed signup.
				String result = null;
				try {
					ApiSignup signup = new ApiSignup();
					signup.setName(ApiSignup.createNameFromEmail(email));
					signup.setEmail(email);
					signup.setPassword(password);
					result = signupEndPoint.signup(signup);
				} catch (Exception e) {
					Toasts.showShort(activity, R.string.toast_signup_error);
					Log.error("Got Exception while signing up", e);
					AnalyticsTracker.trackEvent("SignupLoginActivity.onSignupClick", e.getMessage(), e.getClass().toString());
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// The flag is cleared first, so the user can try again whatever the outcome.
				signupAsyncTaskRunning = false;
				super.onPostExecute(result);
				// The response is matched by substring: null or anything containing "error" fails.
				// That test comes before "exists", so a response containing both words counts as
				// an error. On success, the same credentials go through checkPrincipal, which
				// finishes the screen if login succeeds.
				if (result == null || result.contains("error")) {
					Toasts.showShort(activity, R.string.toast_signup_error);
				} else if (result.contains("exists")) {
					Toasts.showShort(activity, R.string.toast_already_signed_up);
				} else {
					Toasts.showShort(activity, R.string.toast_signup_successful);
					final Principal principal = Principal.create(email, password);
					checkPrincipal(principal);
				}
			}
		};
		signupAsyncTask.execute((Void) null);
	}
}
