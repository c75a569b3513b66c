/*
 * Log-in screen: the button checks that both fields are filled, then hands e-mail and password to
 * AccountTask. The task posts them to the account server off the main thread and, back on the main
 * thread, either stores the returned user and opens BaseMainActivity or shows a dialog. SignUp
 * reuses the same task with its own path and fields.
 */
package com.pelneno.billpayment.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.helpers.AppUtils;
import app.helpers.SearchPrefs;

import com.pelneno.billpayment.BaseMainActivity;
import com.pelneno.billpayment.HttpHelper;
import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends MainActivity {

	private EditText emailText;
	private EditText passwordText;
	private RelativeLayout loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		v().A("Log in");

		emailText = (EditText) findViewById(R.id.editEmail);
		passwordText = (EditText) findViewById(R.id.editPassword);
		loginButton = (RelativeLayout) findViewById(R.id.btnLogin);

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The e-mail is trimmed but the password is sent as typed, so spaces in it count.
				String email = emailText.getText().toString().trim();
				String password = passwordText.getText().toString();
				// Checked before any task starts, so an empty field shows its dialog at once
				// without a request.
				if (email.length() == 0 || password.length() == 0) {
					AppUtils.showMessageDialog(Login.this, "Please enter your e-mail and password.");
					return;
				}
				List<NameValuePair> postData = new ArrayList<NameValuePair>();
				postData.add(new BasicNameValuePair("email", email));
				postData.add(new BasicNameValuePair("password", password));
				new AccountTask(Login.this, "login", postData, "Wrong e-mail or password.").execute();
			}
		});
	}

	/**
	 * Posts to the account server; a "Success" answer stores the user as Refer does (its status in
	 * the last field) and opens the main screen, any other answer shows the message.
	 */
	static class AccountTask extends AsyncTask<String, Void, Void> {

		private Activity activity;
		/**
		 * Appended to the base URL; Login passes "login" and SignUp passes "signup".
		 */
		private String path;
		private List<NameValuePair> postData;
		private String failedMessage;
		/**
		 * Written by doInBackground and read by onPostExecute, which AsyncTask runs afterwards on
		 * the main thread; it is null if sendRequest returned nothing.
		 */
		private String response = null;

		AccountTask(Activity activity, String path, List<NameValuePair> postData, String failedMessage) {
			this.activity = activity;
			this.path = path;
			this.postData = postData;
			this.failedMessage = failedMessage;
		}

		@Override
		protected Void doInBackground(String... params) {
			HttpHelper httpHelper = new HttpHelper();
			String url = "http://203.0.113.10:8080/DataContactGateway/" + path;
			response = httpHelper.sendRequest(url, 2, postData);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			JSONObject user = null;
			try {
				// A null or non-JSON answer leaves user null and falls into the failure branch
				// below.
				if (response != null)
					user = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (user == null || !user.optString("status").equalsIgnoreCase("Success")) {
				// No answer at all gets the generic error string; an answer whose status is not
				// Success (in any case) gets the caller's message, such as a wrong password at log
				// in.
				AppUtils.showMessageDialog(activity, response == null ? activity.getString(R.string.error_msg) : failedMessage);
				return;
			}
			// The next screen fills the MainActivity user fields from what is stored here.
			SearchPrefs userDataStore = new SearchPrefs(activity.getApplicationContext());
			// Cleared first so that no value of an earlier user survives; optString gives "" for
			// absent keys.
			userDataStore.clearPrefs();
			userDataStore.saveUser(user.optString("user_id"), user.optString("firstName"), user.optString("phoneNo"),
					user.optString("email"), user.optString("password"), user.optString("gender"), user.optString("dob"),
					user.optString("address"), user.optString("servicetype"), user.optString("postcode"), user.optString("city"),
					user.optString("state"), user.optString("country"), user.optString("job"), user.optString("salary"),
					user.optString("logintype"), user.optString("profilepicture"), user.optString("User_Refno"),
					user.optString("Friend_Refno"), user.optString("Point"), user.optString("status"));

			Intent intent = new Intent(activity, BaseMainActivity.class);
			// CLEAR_TOP drops screens above an existing BaseMainActivity, and finish removes this
			// screen, so back does not return to it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
