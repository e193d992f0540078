/*
 * Collects sign-up details, validates them, and registers a new account on a background task
 * before signing the user in. A click on the create button runs checkValidation, then, when a
 * connection is present, disables the button and hands AsyncRegisterUser six strings in a fixed
 * order: first name, last name, username, password, email, mobile. The task sends an encoded
 * password to the registration call, reads the new user back and logs two events, then on the UI
 * thread stores the user in StateManagement and opens HomeActivity, or shows an alert and
 * re-enables the button.
 */
package com.example.quexst.glms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class RegisterUserActivity extends ActionBarActivity {
	EditText etfirstName;
	EditText etLastName;
	EditText etUsername;
	EditText etPassword;
	EditText etEmail;
	EditText etMobile;
	Button btnCreateUser;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_user);
		context = this;
		etfirstName = (EditText)findViewById(R.id.et_fisrtname);
		etLastName = (EditText)findViewById(R.id.et_lastname);
		etUsername = (EditText)findViewById(R.id.et_cu_username);
		etPassword = (EditText)findViewById(R.id.et_cu_password);
		etEmail = (EditText)findViewById(R.id.et_cu_email);
		etMobile = (EditText)findViewById(R.id.et_cu_mobile);
		btnCreateUser = (Button)findViewById(R.id.btn_createuser);
		StateManagement.SetIPAddress(CommonFunctions.getLocalIpAddress(), context);
		
		btnCreateUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkValidation()) {
					String firstname = etfirstName.getText().toString();
					// A blank or whitespace-only last name is sent as "0"; the password below gets
					// the same substitution.
					String lastname = etLastName.getText().toString().trim().equals("") ? "0" : etLastName.getText().toString();
					String username = etEmail.getText().toString();
					String password = etPassword.getText().toString().trim().equals("") ? "0" : etPassword.getText().toString();
					String email = etEmail.getText().toString();
					String mobile = etMobile.getText().toString();
				
					try {
						
						if(CommonFunctions.isConnectingToInternet(context)){							
							
								// Disabled so a second tap cannot start another registration while
								// the task runs; only the failure branch of onPostExecute enables
								// it again.
								btnCreateUser.setEnabled(false);
								// Argument order matters: doInBackground reads these by index 0 to
								// 5.
								new AsyncRegisterUser().execute(firstname, lastname, username, password, email, mobile);
								
							
						}else{
							CommonFunctions.showAlertDialog(RegisterUserActivity.this, "No Internet Connection","You don't have internet connection.", false);
							startActivity(new Intent(RegisterUserActivity.this,MainActivity.class));
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					btnCreateUser.setEnabled(true);}
				
			}
		});
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	
	        case android.R.id.home:
	            NavUtils.navigateUpFromSameTask(this);
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	private boolean checkValidation() {
		// Every check runs, with no early return, so each field's validation is evaluated even
		// after an earlier one fails.
		boolean ret = true;

		if (!ControlsValidations.hasText(etfirstName, getResources().getString(R.string.req_first_name)))
			ret = false;
		if (!ControlsValidations.hasText(etLastName, getResources().getString(R.string.req_last_name)))
			ret = false;
		if (!ControlsValidations.isPassword(etPassword, getResources().getString(R.string.Invalid_password), true, getResources().getString(R.string.req_password)))
			ret = false;
		if (!ControlsValidations.isEmailAddress(etEmail, getResources().getString(R.string.Invalid_email), true, getResources().getString(R.string.req_email))){
			ret = false;}
		if (!ControlsValidations.isMobileNumber(etMobile, getResources().getString(R.string.Invalid_mobile), true, getResources().getString(R.string.req_mobile)))
			ret = false;
		

		return ret;
	}
	
	
	
	@Override
	public void onBackPressed() {
		
		// super is not called, so back opens MainActivity instead of finishing this activity.
		startActivity(new Intent(this,MainActivity.class));
	}

	/**
	 * Runs the network calls off the UI thread; fields set in doInBackground are read back in
	 * onPostExecute.
	 */
	protected class AsyncRegisterUser extends AsyncTask<String, JSONObject, Boolean>{
		private ProgressDialog Dialog = new ProgressDialog(RegisterUserActivity.this);
		
		/**
		 * Starts as an empty entity so onPostExecute can still read its message when the
		 * registration call throws before assigning it.
		 */
		StatusEntity statusEntity = new StatusEntity();
		UsersEntity user = new UsersEntity();
		StatusEntity status = new StatusEntity();
		
		String userName = null;
		String password = null;

		@Override
		protected Boolean doInBackground(String... params) {	
			boolean flag = false;
			try {
				// Base64.DEFAULT ends the output with a newline, which the trim removes.
				byte[] data= Base64.encode(params[3].getBytes("UTF-8"), Base64.DEFAULT);
		        String encodedText = new String(data).trim();
		        String encodedPassword = encodedText;
		        try {
		            // Base64 output can hold '+', '/' and '=', which this escapes; for example
		            // "ab?" encodes to "YWI/" and then to "YWI%2F".
		            encodedPassword = URLEncoder.encode(encodedPassword, "UTF-8");
		        } catch (UnsupportedEncodingException e) {
		            throw new AssertionError();
		        }
		        
		        // URLEncoder leaves '.' unescaped, so it is percent-encoded here by hand.
		        String encodedString = encodedPassword.replace(".", "%2E");		
				
				String[] parameters = {params[0], params[1], params[2], encodedString,params[4], params[5]};
				statusEntity = Users.RegisterUser(context, parameters);
				flag = statusEntity.getFlag();
								
				// The user is looked up by email (index 4) together with the same encoded password
				// sent at registration.
				String[] parametersForUser = { params[4], encodedString};
				if(flag){					
						user = Users.GetUser(RegisterUserActivity.this, parametersForUser);
						status = Users.UserLogs(RegisterUserActivity.this, user.getId(), "SignUp", 102, 0);
						status = Users.UserLogs(context, user.getId(), "Login", 6, 0);
				}
				userName = params[4];
				// The raw password is kept, not the encoded form, and is what onPostExecute saves.
				password = params[3];
			} catch (Exception e) {
				 Log.d("AsyncRegisterUser", String.valueOf(e.getMessage()));
				 flag = false; // not signed in when the new user could not be read back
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
			try{
				if(Dialog.isShowing()){
					Dialog.dismiss();
				}
				
				// A true result means registration succeeded and no exception followed, so user
				// holds the record read back.
				if(result) {
					StateManagement.SetUserId(user.getId(), RegisterUserActivity.this);
					StateManagement.SetName(user.getName(), RegisterUserActivity.this);
					StateManagement.SetUsername(userName, RegisterUserActivity.this);
					StateManagement.SetPassword(password, RegisterUserActivity.this);
					StateManagement.SetFirstName(user.getFirstName(), RegisterUserActivity.this);
					StateManagement.SetLastName(user.getLastName(), RegisterUserActivity.this);
					StateManagement.SetEmailId(user.getEmail(), RegisterUserActivity.this);
										
					Intent i = new Intent(RegisterUserActivity.this, HomeActivity.class);
					startActivity(i);
					Toast.makeText(context, statusEntity.getActualMessage(), Toast.LENGTH_LONG).show();
				}else {
					// Falls back to a generic text when the server message is null or empty, for
					// example when an exception left statusEntity at its initial value.
					String message = statusEntity.getActualMessage() != null && !statusEntity.getActualMessage().equals("") ? statusEntity.getActualMessage() : "Error while processing your request";
					CommonFunctions.showAlertDialog(RegisterUserActivity.this, "New User", message, false);
					btnCreateUser.setEnabled(true);
				}				
			 } catch(Exception ex){
			}
		}		
	}
}
