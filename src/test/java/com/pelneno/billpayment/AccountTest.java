/*
 * Runs the account screens under Robolectric with native graphics, driving them through AppHost.
 * Control calls set up server-side users or a failure mode, launch opens the main screen, next
 * takes each screen a click opened, and waitFor covers the background tasks. Stored users are
 * checked through SearchPrefs, the same store that Login and Profile write.
 */
package com.pelneno.billpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pelneno.billpayment.AppHost.dialogMessage;
import static com.pelneno.billpayment.AppHost.type;
import static com.pelneno.billpayment.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.helpers.SearchPrefs;

import com.pelneno.billpayment.login.Login;
import com.pelneno.billpayment.login.Profile;
import com.pelneno.billpayment.login.Refer;
import com.pelneno.billpayment.login.SelectImage;
import com.pelneno.billpayment.login.SignUp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: log in, sign up, the signed-in drawer, the profile picture and the referral code, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	/** Tells the account stand-in about a user and keeps them signed in as Login does; returns the user_id. */
	static String signedIn(String email, String status) {
		// The id returned by the control call is saved as user_id and later forms the expected
		// referral code; status goes in the last field, as AccountTask stores it.
		String id = AppHost.control("/control/account/user?email=" + email + "&password=secret&firstName=Aina");
		new SearchPrefs(RuntimeEnvironment.getApplication()).saveUser(id, "Aina", "0123", email, "secret", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "0", status);
		return id;
	}

	static ListView drawer(Activity main) {
		return (ListView) main.findViewById(R.id.list_slidermenu);
	}

	static String drawerTexts(Activity main) {
		StringBuilder texts = new StringBuilder();
		// Starts at 1 because position 0 is the header; titles are joined with a trailing '|',
		// giving for example "Home|Sign up|..." when signed out.
		for (int i = 1; i < drawer(main).getAdapter().getCount(); i++) {
			texts.append(((com.pelneno.billpayment.adapter2.DrawerItem) drawer(main).getAdapter().getItem(i)).getTitle()).append('|');
		}
		return texts.toString();
	}

	/** Drawer header opens Login when signed out; empty fields, a refused and a good log in; then the signed-in drawer. */
	@Test
	public void logInFromDrawerHeaderThenDrawerIsSignedIn() throws Exception {
		AppHost.control("/control/account/user?email=login@example.com&password=pass1&firstName=Budi");
		Activity main = AppHost.launch();
		assertTrue(drawerTexts(main).startsWith("Home|Sign up|"));
		// Clicking the header while signed out opens Login.
		drawer(main).getAdapter().getView(0, null, drawer(main)).performClick();
		Login login = AppHost.next();

		login.findViewById(R.id.btnLogin).performClick();
		// No waitFor is needed: the empty-field check runs before any task, so the dialog is
		// already up.
		assertEquals("Please enter your e-mail and password.", dialogMessage());

		type(login, R.id.editEmail, "login@example.com");
		type(login, R.id.editPassword, "wrong");
		login.findViewById(R.id.btnLogin).performClick();
		// Refused log-ins come back asynchronously; the screen stays and nothing is stored, since
		// saveUser runs only on Success.
		waitFor(() -> "Wrong e-mail or password.".equals(dialogMessage()));
		assertFalse(login.isFinishing());
		assertNull(new SearchPrefs(login).getUser().get("user_id"));

		type(login, R.id.editPassword, "pass1");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(login::isFinishing);
		Activity signedIn = AppHost.next();
		assertTrue(signedIn instanceof BaseMainActivity);
		// The status saved as the last saveUser argument is read back under "referalstaff", the
		// key that MainActivity loads into loginStatus.
		assertEquals("Success", new SearchPrefs(signedIn).getUser().get("referalstaff"));
		// The password given to saveUser is not expected back from getUser.
		assertNull(new SearchPrefs(signedIn).getUser().get("password"));
		View header = drawer(signedIn).getAdapter().getView(0, null, drawer(signedIn));
		assertEquals("Budi", ((TextView) header.findViewById(R.id.textName)).getText().toString());
		assertEquals("login@example.com", ((TextView) header.findViewById(R.id.textEmail)).getText().toString());
		// the picture comes in the background and then replaces the default one in the header
		ImageView picture = (ImageView) header.findViewById(R.id.propic);
		// The header first shows a default picture; the wait ends once the downloaded one, told
		// apart by its width, has replaced it.
		waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
		assertEquals(64, ((BaseMainActivity) signedIn).profileBitmap.getWidth());
		// Once signed in, Sign up gives way to Refer a friend and Log out.
		assertEquals("Home|Refer a friend|Log out|Language - English|", drawerTexts(signedIn));

		// The signed-in header opens Profile instead of Login.
		header.performClick();
		assertTrue(AppHost.next() instanceof Profile);
	}

	/** The landing page's sign-up button: required fields, a new account signed in, the same e-mail refused. */
	@Test
	public void signUpFromLandingPage() throws Exception {
		Activity main = AppHost.launch();
		main.findViewById(R.id.buttonSignUp).performClick();
		SignUp signUp = AppHost.next();
		signUp.findViewById(R.id.btnSignUp).performClick();
		assertEquals("Please fill in your name, phone number, e-mail and password.", dialogMessage());

		type(signUp, R.id.editName, "Citra");
		type(signUp, R.id.editPhone, "0199999999");
		type(signUp, R.id.editEmail, "new@example.com");
		type(signUp, R.id.editPassword, "pw");
		type(signUp, R.id.editReferral, "MB5001");
		signUp.findViewById(R.id.btnSignUp).performClick();
		waitFor(signUp::isFinishing);
		Activity signedIn = AppHost.next();
		assertEquals("Home|Refer a friend|Log out|Language - English|", drawerTexts(signedIn));
		assertEquals("Citra", new SearchPrefs(signedIn).getUser().get("firstName"));
		// The referral code typed at sign-up comes back in the server's answer and is stored as
		// Friend_Refno.
		assertEquals("MB5001", new SearchPrefs(signedIn).getUser().get("Friend_Refno"));

		SignUp again = AppHost.start(new Intent(signedIn, SignUp.class));
		type(again, R.id.editName, "Other");
		type(again, R.id.editPhone, "1");
		type(again, R.id.editEmail, "new@example.com");
		type(again, R.id.editPassword, "x");
		// The same e-mail a second time gets SignUp's own failure message from AccountTask.
		again.findViewById(R.id.btnSignUp).performClick();
		waitFor(() -> "This e-mail is already signed up.".equals(dialogMessage()));
	}

	/** Profile, SelectImage: crop and upload too early get their messages; pick, crop, upload, save; the drawer shows it. */
	@Test
	public void profilePicturePickCropUploadSave() throws Exception {
		signedIn("photo@example.com", "Success");
		Context app = RuntimeEnvironment.getApplication();
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "com.example.gallery";
		gallery.activityInfo.name = "com.example.gallery.Pick";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
		// A 60 by 40 PNG in the cache is the picture the gallery returns.
		File png = new File(app.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		Activity main = AppHost.launch();
		drawer(main).getAdapter().getView(0, null, drawer(main)).performClick();
		Profile profile = AppHost.next();
		assertTrue(AppHost.texts(profile).contains("photo@example.com"));
		profile.findViewById(R.id.btnChangePhoto).performClick();
		SelectImage select = AppHost.next();
		// The field is static, so a crop left by an earlier test is cleared before the too-early
		// checks.
		SelectImage.croppedBitmap = null;

		select.findViewById(R.id.btnCropPhoto).performClick();
		assertEquals("Please crop your selected photo.", dialogMessage());
		select.findViewById(R.id.btnUploadPhoto).performClick();
		assertEquals("Please crop your photo before you upload.", dialogMessage());

		select.findViewById(R.id.btnSelectPhoto).performClick();
		Intent chooser = shadowOf(select).getNextStartedActivityForResult().intent;
		// The pick goes out as a chooser for a result, and the result carries the PNG's file Uri.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(select).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		select.findViewById(R.id.btnCropPhoto).performClick();
		Bitmap cropped = ((BitmapDrawable) ((ImageView) select.findViewById(R.id.croppedImageView)).getDrawable()).getBitmap();
		// Whatever the source size, the crop is expected at 400 by 400.
		assertEquals(400, cropped.getWidth());
		assertEquals(400, cropped.getHeight());

		// a camera app that wrote the picture and returned no intent, after the gallery pick
		try (FileOutputStream out = new FileOutputStream(new File(select.getExternalCacheDir(), "pickImageResult.jpeg"))) {
			Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		select.findViewById(R.id.btnSelectPhoto).performClick();
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		select.findViewById(R.id.btnCropPhoto).performClick();
		cropped = ((BitmapDrawable) ((ImageView) select.findViewById(R.id.croppedImageView)).getDrawable()).getBitmap();
		assertEquals(400, cropped.getWidth());

		// an upload the server does not take says so and stays
		AppHost.control("/control/account/down?on=true");
		try {
			select.findViewById(R.id.btnUploadPhoto).performClick();
			// Upload asks for confirmation first; the positive button starts it.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> select.getString(R.string.error_msg).equals(dialogMessage()));
			assertFalse(select.isFinishing());
			// With the server refusing, the generic error shows, the screen stays and no edit is
			// recorded.
			assertFalse(Profile.profileEdited);
		} finally {
			// Placed in finally so that a failed assertion cannot leave the failure mode on for
			// later tests.
			AppHost.control("/control/account/down?on=false");
		}

		select.findViewById(R.id.btnUploadPhoto).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(select::isFinishing);
		// A successful upload finishes SelectImage and leaves its results in Profile's static
		// fields for the submit button.
		assertTrue(Profile.profileEdited);
		assertEquals(cropped, ((BitmapDrawable) Profile.profileImage.getDrawable()).getBitmap());
		assertTrue(Profile.profilePicturePath.endsWith(".png"));

		profile.findViewById(R.id.submitLayout).performClick();
		assertTrue(profile.isFinishing());
		String url = new SearchPrefs(profile).getUser().get("profilepicture");
		// Submit stores the base URL plus the uploaded path and opens the main screen, whose
		// profileBitmap ends up 400 pixels wide.
		assertEquals("http://203.0.113.20:1234/isearch/uploads/" + Profile.profilePicturePath, url);
		BaseMainActivity again = AppHost.next();
		waitFor(() -> again.profileBitmap != null);
		assertEquals(400, again.profileBitmap.getWidth());
	}

	/** Refer asks for the code once and keeps it; share sends it as text; failures, also after an earlier answer, say so. */
	@Test
	public void referralCodeAskedSharedAndFailures() throws Exception {
		String id = signedIn("refer@example.com", "Success");
		Activity main = AppHost.launch();
		// Position 2 is Refer a friend, because 0 is the header and 1 is Home.
		drawer(main).performItemClick(null, 2, 2);
		Refer refer = AppHost.next();
		TextView code = (TextView) refer.findViewById(R.id.referCode);
		waitFor(() -> code.getText().length() > 0);
		// The code is "MB" followed by the user id; it is both shown and stored as User_Refno.
		assertEquals("MB" + id, code.getText().toString());
		assertEquals("MB" + id, new SearchPrefs(refer).getUser().get("User_Refno"));

		refer.findViewById(R.id.buttonShare).performClick();
		// Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND carrying the code.
		Intent send = shadowOf(refer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Referral code: MB" + id));

		// Each run stores a user id the server was never told about, with an empty referral
		// number, so Refer must ask; with the failure mode on or off the request fails, shows the
		// toast and leaves the code empty.
		for (String down : new String[] { "true", "false" }) {
			new SearchPrefs(refer).saveUser("unknown", "X", "", "x@example.com", "", "", "", "", "", "", "", "", "", "", "",
					"", "", "", "", "", "Success");
			AppHost.control("/control/account/down?on=" + down);
			// Reset so that the toast matched is the one from this run.
			ShadowToast.reset();
			Refer failed = AppHost.start(new Intent(refer, Refer.class));
			waitFor(() -> "Failed to generate code".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("", ((TextView) failed.findViewById(R.id.referCode)).getText().toString());
		}
	}
}
