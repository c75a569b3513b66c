/*
 * Sign-up screen: it checks the four required fields, then posts name, phone, e-mail, password and
 * the referral code through Login.AccountTask, so a success signs the new user in exactly as a log
 * in does.
 */
package com.pelneno.billpayment.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.helpers.AppUtils;

import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignUp extends MainActivity {

	private EditText nameText;
	private EditText phoneText;
	private EditText emailText;
	private EditText passwordText;
	private EditText referralText;
	private RelativeLayout signUpButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		v().A("Sign up");

		nameText = (EditText) findViewById(R.id.editName);
		phoneText = (EditText) findViewById(R.id.editPhone);
		emailText = (EditText) findViewById(R.id.editEmail);
		passwordText = (EditText) findViewById(R.id.editPassword);
		referralText = (EditText) findViewById(R.id.editReferral);
		signUpButton = (RelativeLayout) findViewById(R.id.btnSignUp);

		signUpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nameText.getText().toString().trim();
				String phone = phoneText.getText().toString().trim();
				String email = emailText.getText().toString().trim();
				// Trimmed like the other fields except the password, which is sent as typed.
				String password = passwordText.getText().toString();
				// The referral code is optional and not checked; an empty one is sent as an empty
				// Friend_Refno.
				if (name.length() == 0 || phone.length() == 0 || email.length() == 0 || password.length() == 0) {
					AppUtils.showMessageDialog(SignUp.this, "Please fill in your name, phone number, e-mail and password.");
					return;
				}
				List<NameValuePair> postData = new ArrayList<NameValuePair>();
				postData.add(new BasicNameValuePair("firstName", name));
				postData.add(new BasicNameValuePair("phoneNo", phone));
				postData.add(new BasicNameValuePair("email", email));
				postData.add(new BasicNameValuePair("password", password));
				postData.add(new BasicNameValuePair("Friend_Refno", referralText.getText().toString().trim()));
				// The "signup" path goes on the same base URL; when an answer comes back without
				// Success, it shows the already-signed-up message.
				new Login.AccountTask(SignUp.this, "signup", postData, "This e-mail is already signed up.").execute();
			}
		});
	}
}
