package com.pelneno.billpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.ListView;

import app.helpers.SearchPrefs;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 14's log out and job 15: the drawer's language choice and the leave-the-app question. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	@After
	public void englishAgain() {
		// The language test changes the default locale. Resetting it keeps later tests on English
		// texts.
		Locale.setDefault(Locale.US);
	}

	/** Log out (both signed-in drawers): the user is forgotten and the app starts once more, signed out. */
	@Test
	public void logOutForgetsUserAndStartsSignedOut() throws Exception {
		// A status other than "Success" gives a drawer without refer a friend, which moves log out
		// from position 3 to 2.
		for (String status : new String[] { "Success", "" }) {
			AccountTest.signedIn("logout" + status + "@example.com", status);
			Activity main = AppHost.launch();
			// the log out item: after home and refer a friend when signed in with "Success", after home otherwise
			AccountTest.drawer(main).performItemClick(null, status.isEmpty() ? 2 : 3, 0);
			assertEquals("You are currently log out", ShadowToast.getTextOfLatestToast());
			assertNull(new SearchPrefs(main).getUser().get("user_id"));
			assertTrue(main.isFinishing());

			Activity splash = AppHost.next();
			assertTrue(splash instanceof SplashScreenActivity);
			// The splash has asked for nothing yet; it opens the next screen only after its delay.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			Activity signedOut = AppHost.next();
			assertEquals("", MainActivity.userId);
			assertEquals("Home|Sign up|Language - English|", AccountTest.drawerTexts(signedOut));
		}
	}

	/** The language item offers three languages; Bahasa Melayu is saved and the recreated drawer names it. */
	@Test
	public void languageChoiceIsSavedAndNamedInDrawer() throws Exception {
		Activity main = AppHost.launch();
		// Position 3 is Language: as in the log-out test, drawer positions start one before Home.
		AccountTest.drawer(main).performItemClick(null, 3, 0);
		ListView options = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listOption);
		assertEquals(3, options.getAdapter().getCount());
		assertEquals("Tagalog", options.getAdapter().getItem(2));

		// Position 1 is Bahasa Melayu, which is saved as "ms".
		options.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("ms", PreferenceManager.getDefaultSharedPreferences(main).getString("LANG", ""));
		// The activity is recreated, so the old main no longer shows; the shown one is read from
		// MainActivity.
		Activity shown = (Activity) MainActivity.getAppContext();
		assertEquals("ms", shown.getResources().getConfiguration().locale.getLanguage());
		assertEquals("Home|Sign up|Language - Melayu|", AccountTest.drawerTexts(shown));
	}

	/** Back on the main screen asks; No stays, Yes closes it. */
	@Test
	public void backAsksBeforeLeaving() throws Exception {
		// This flag is static, so it is set here rather than left to whatever an earlier test did.
		BaseMainActivity.backPressAllowed = false;
		Activity main = AppHost.launch();
		main.onBackPressed();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to leave the app?", shadowOf(question).getMessage().toString());
		// No must close the question and leave the screen open.
		question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(question.isShowing());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}
}
