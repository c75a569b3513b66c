/*
 * Launches the app from the launcher and checks that the main screen holds LandingFragment and
 * shows the "my bill" icon and the "Careline" text. It then prints the screen's texts and saves a
 * screenshot.
 */
package com.pelneno.billpayment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: launcher, splash, then the main screen with the landing page. Prints its texts and writes its picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void launcherOpensMainScreenWithLandingPage() throws Exception {
		Activity main = AppHost.launch();

		assertTrue(main instanceof BaseMainActivity);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof LandingFragment);
		assertTrue(main.findViewById(R.id.imageViewMyBill).isShown());
		String texts = AppHost.texts(main);
		assertTrue(texts.contains("Careline"));

		// Native graphics mode lets the screenshot render real pixels.
		File picture = AppHost.screenshot(main, "main-screen.png");
		System.out.println("Main screen:\n" + texts + "Screenshot: " + picture.getAbsolutePath());
	}
}
