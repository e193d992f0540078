/*
 * Handles sign-in and the forgot-password request, and opens registration. A user id already saved
 * in StateManagement skips the form and opens HomeActivity. Sign-in checks both fields and the
 * network, then runs AsyncLogin off the main thread. AsyncLogin authenticates through Users,
 * fetches the user and logs the login. On success it saves the user's details in StateManagement
 * and opens HomeActivity. Forgot password needs a valid email in the username field and shows the
 * answer in a dialog.
 */
package com.example.quexst.glms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The launcher: sign in, forgot password and the way to register.
 */
public class MainActivity extends AppCompatActivity {
	EditText etUsername;
	EditText etPassword;
	Button btnLogin;
	Button btnForgotPassword;
	TextView linkRegister;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Checked before setContentView so a signed-in user never sees the form; the return skips
		// the rest of onCreate, whose views were never loaded.
		if (StateManagement.GetUserId(context) != null) {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		etUsername = (EditText)findViewById(R.id.et_username);
		etPassword = (EditText)findViewById(R.id.et_password);
		btnLogin = (Button)findViewById(R.id.btn_login);
		btnForgotPassword = (Button)findViewById(R.id.btn_forgot_password);
		linkRegister = (TextView)findViewById(R.id.link_register);

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkValidation()) {
					if (CommonFunctions.isConnectingToInternet(context)) {
						// Disabled while the request runs so a second tap cannot start another
						// login; onPostExecute enables it again whatever the result.
						btnLogin.setEnabled(false);
						// The username is trimmed, but the password is sent exactly as typed,
						// spaces included.
						new AsyncLogin().execute(etUsername.getText().toString().trim(), etPassword.getText().toString());
					} else {
						CommonFunctions.showAlertDialog(MainActivity.this, "No Internet Connection", "You don't have internet connection.", false);
					}
				}
			}
		});

		btnForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The username field serves as the email here: it must not be empty and must match
				// Android's email pattern.
				if (ControlsValidations.isEmailAddress(etUsername, getResources().getString(R.string.Invalid_email), true, getResources().getString(R.string.req_email))) {
					if (CommonFunctions.isConnectingToInternet(context)) {
						new AsyncForgotPassword().execute(etUsername.getText().toString().trim());
					} else {
						CommonFunctions.showAlertDialog(MainActivity.this, "No Internet Connection", "You don't have internet connection.", false);
					}
				}
			}
		});

		linkRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, RegisterUserActivity.class));
			}
		});
	}

	/**
	 * Runs both checks without stopping at the first failure, so each empty field shows its own
	 * error at the same time.
	 */
	private boolean checkValidation() {
		boolean ret = true;

		if (!ControlsValidations.hasText(etUsername, getResources().getString(R.string.req_email)))
			ret = false;
		if (!ControlsValidations.hasText(etPassword, getResources().getString(R.string.req_password)))
			ret = false;

		return ret;
	}

	protected class AsyncLogin extends AsyncTask<String, JSONObject, Boolean> {
		private ProgressDialog Dialog = new ProgressDialog(MainActivity.this);

		UsersEntity user = new UsersEntity();

		String userName = null;
		String password = null;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			try {
				// Stores this device's IPv4 address, or the loopback address if it has no other,
				// before any call to Users.
				StateManagement.SetIPAddress(CommonFunctions.getLocalIpAddress(), context);
				// the password travels as RegisterUserActivity sends it
				String encodedString = URLEncoder.encode(new String(Base64.encode(params[1].getBytes("UTF-8"), Base64.DEFAULT)).trim(), "UTF-8").replace(".", "%2E");

				// Example: "abc" is Base64 "YWJj" plus the line break that Base64.DEFAULT adds,
				// which trim removes. "ab" gives "YWI=", which URLEncoder turns into "YWI%3D". The
				// password goes as this second segment, after the username.
				String[] parameters = {params[0], encodedString};
				// Only a result above zero counts as success. Only then is the user fetched with
				// the same parameters and a Login entry written for the user's id.
				if (Users.AuthenticateUser(context, parameters) > 0) {
					user = Users.GetUser(context, parameters);
					Users.UserLogs(context, user.getId(), "Login", 6, 0);
					flag = true;
				}
				// Kept for onPostExecute, which saves them in StateManagement only when flag is
				// true.
				userName = params[0];
				password = params[1];
			} catch (Exception e) {
				// Any failure, a network error included, is only logged and leaves flag false, so
				// the user sees the same invalid username or password dialog.
				Log.d("AsyncLogin", String.valueOf(e.getMessage()));
			}
			return flag;
		}

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait...");
			Dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Dialog.isShowing()) {
				Dialog.dismiss();
			}
			btnLogin.setEnabled(true);
			if (result) {
				// Saved only on success; on the next launch onCreate finds this user id and skips
				// the form.
				StateManagement.SetUserId(user.getId(), MainActivity.this);
				StateManagement.SetName(user.getName(), MainActivity.this);
				StateManagement.SetUsername(userName, MainActivity.this);
				StateManagement.SetPassword(password, MainActivity.this);
				StateManagement.SetFirstName(user.getFirstName(), MainActivity.this);
				StateManagement.SetLastName(user.getLastName(), MainActivity.this);
				StateManagement.SetEmailId(user.getEmail(), MainActivity.this);

				startActivity(new Intent(MainActivity.this, HomeActivity.class));
				// finish takes the sign-in screen off the back stack, so back from HomeActivity
				// does not return here.
				finish();
			} else {
				CommonFunctions.showAlertDialog(MainActivity.this, "Sign in", "Invalid username or password.", false);
			}
		}
	}

	protected class AsyncForgotPassword extends AsyncTask<String, JSONObject, StatusEntity> {

		@Override
		protected StatusEntity doInBackground(String... params) {
			try {
				return Users.ForgotPassword(context, new String[]{params[0]});
			} catch (Exception e) {
				Log.d("AsyncForgotPassword", String.valueOf(e.getMessage()));
			}
			// A failed request gives an empty StatusEntity; if its getActualMessage is null,
			// onPostExecute shows a generic message instead.
			return new StatusEntity();
		}

		@Override
		protected void onPostExecute(StatusEntity statusEntity) {
			String message = statusEntity.getActualMessage() != null ? statusEntity.getActualMessage() : "Error while processing your request";
			CommonFunctions.showAlertDialog(MainActivity.this, "Forgot password", message, statusEntity.getFlag());
		}
	}
}
