/*
 * Profile screen for the signed-in user: it shows the name and e-mail from MainActivity's static
 * fields and loads the stored picture in the background. Its public static fields are shared with
 * SelectImage, which the change-photo button opens; submit saves a picture recorded there and
 * reopens the main screen.
 */
package com.pelneno.billpayment.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.helpers.SearchPrefs;

import com.pelneno.billpayment.BaseMainActivity;
import com.pelneno.billpayment.MainActivity;
import com.pelneno.billpayment.R;

import java.net.URL;

public class Profile extends MainActivity {

	public static ImageView profileImage;
	public static RelativeLayout submitLayout;
	public static String profilePicturePath = "";
	public static boolean profileEdited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		v().A("Profile");
		profileImage = (ImageView) findViewById(R.id.profileImage);
		submitLayout = (RelativeLayout) findViewById(R.id.submitLayout);
		((TextView) findViewById(R.id.textName)).setText(firstName);
		((TextView) findViewById(R.id.textEmail)).setText(email);
		// Reset on each creation so that a flag left by an earlier visit cannot save a picture
		// that was not chosen now.
		profileEdited = false;

		// Skips an empty value and the literal text "null".
		if (profilePicture.length() != 0 && !profilePicture.equalsIgnoreCase("null")) {
			new PictureTask().execute(profilePicture);
		}

		findViewById(R.id.btnChangePhoto).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Profile.this, SelectImage.class));
			}
		});

		// Keeps the uploaded picture as the user's picture and opens the main screen again
		submitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (profileEdited) {
					// The path recorded by SelectImage is appended to the upload base URL, and
					// every other field is written back unchanged so that saveUser keeps the whole
					// user.
					profilePicture = "http://203.0.113.20:1234/isearch/uploads/" + profilePicturePath;
					new SearchPrefs(getApplicationContext()).saveUser(userId, firstName, phoneNo, email, password,
							gender, dob, address, serviceType, postcode, city, state, country,
							job, salary, loginType, profilePicture, userRefNo, friendRefNo, point,
							loginStatus);
					profileEdited = false;
					Intent intent = new Intent(Profile.this, BaseMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				// Finishes in both cases; without an edit the button only closes the screen.
				finish();
			}
		});
	}

	private class PictureTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				return BitmapFactory.decodeStream(new URL(params[0]).openStream());
			} catch (Exception e) {
				e.printStackTrace();
				// A failed download returns null, and onPostExecute then leaves the current image
				// in place.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null)
				profileImage.setImageBitmap(result);
		}
	}
}
