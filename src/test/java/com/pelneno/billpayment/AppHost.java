package com.pelneno.billpayment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Runs the app in Robolectric as Android would: from the manifest's launcher intent, one started screen after another. */
public final class AppHost {

	private AppHost() {
	}

	/**
	 * Starts the stand-in servers (stubs/standin) once per JVM in a process of their own, and points this JVM's
	 * networking at their SOCKS5 stand-in, so the app's fixed addresses reach them and nothing else.
	 */
	public static synchronized void startStandIns() {
		// socksProxyPort is set only after a successful start, so it marks the servers as running.
		// Being synchronized keeps two tests from starting two processes.
		if (System.getProperty("socksProxyPort") != null) {
			return;
		}
		try {
			// The servers run on the same java as this JVM. The standin.classes and
			// standin.keystore properties must be set, or the arguments are null.
			Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("standin.classes"), "standin.StandIns", System.getProperty("standin.keystore"),
					"standin").redirectErrorStream(true).start();
			// Ends the servers when this JVM exits, so they do not outlive the test run.
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// The first output line must be "<word> <socksPort> <httpPort>". If the process ends
			// before writing it, readLine gives null and this throws NullPointerException.
			String[] ready = output.readLine().split(" ");
			// The rest of the output is drained on its own thread so the child never blocks on a
			// full pipe.
			new Thread(() -> output.lines().forEach(System.out::println)).start();
			System.setProperty("standin.httpPort", ready[2]);
			// From here on, plain URL connections in this JVM go through the SOCKS proxy.
			System.setProperty("socksProxyHost", "127.0.0.1");
			System.setProperty("socksProxyPort", ready[1]);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in servers did not start", e);
		}
	}

	/** A test's own call to a stand-in server's control path, e.g. "/control/backend/paid?order=1001". */
	public static String control(String pathAndQuery) {
		startStandIns();
		try {
			// NO_PROXY: control calls go straight to the local HTTP port, not through the proxy
			// set above.
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
					+ System.getProperty("standin.httpPort") + pathAndQuery).openConnection(Proxy.NO_PROXY);
			// An error status makes getInputStream throw, which surfaces as IllegalStateException.
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the launcher activity, lets the splash pass and returns the screen it opens. */
	public static Activity launch() {
		startStandIns();
		Context context = RuntimeEnvironment.getApplication();
		start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		// Two seconds of looper time let the splash's delayed start run. Work posted for later
		// than that stays queued.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return next();
	}

	private static ActivityController<? extends Activity> current;

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			// The intent must name its component; the activity class is taken from that name.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start and resume.
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			// Only this one controller is tracked. It is static, so it carries over between tests
			// in one JVM.
			current = controller;
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the next activity of this app that the app asked for, the one in front going to the background; null when
	 * it asked for none. System screens it asked for (such as the permission request) are passed over.
	 */
	public static <T extends Activity> T next() {
		Intent intent = nextAppIntent();
		return intent == null ? null : AppHost.<T>startInFront(intent);
	}

	/** Waits for the app to ask for its next activity (after background work), then starts it as next() does. */
	public static <T extends Activity> T waitForNext() {
		Intent[] intent = new Intent[1];
		// The array keeps the intent the lambda consumed; calling nextAppIntent again would return
		// the one after it.
		waitFor(() -> (intent[0] = nextAppIntent()) != null);
		return AppHost.<T>startInFront(intent[0]);
	}

	private static Intent nextAppIntent() {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (intent != null && intent.getComponent() == null);
		return intent;
	}

	private static <T extends Activity> T startInFront(Intent intent) {
		// An activity that has already been destroyed is not paused or stopped again.
		if (current != null && !current.get().isDestroyed()) {
			current.pause().stop();
		}
		return AppHost.<T>start(intent);
	}

	/** The screen in front is paused and resumed, as when the user comes back to it. */
	public static void pauseAndResume() {
		// Throws NullPointerException if no screen was started before.
		current.pause().resume();
	}

	/** Runs the main looper, letting background tasks finish, until the condition holds (60 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		// Wall-clock time, not looper time, so background threads get real time to finish.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// idle() runs only main-looper work that is due now. The sleep lets background threads
			// move on between checks.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The message of the dialog shown last, or null. */
	public static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog can still be the latest one; isShowing keeps its old message from
		// being returned.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Types a value into the text field with that id, as a user does. */
	public static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/** The texts of the shown views, one a line. */
	public static String texts(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		// Hidden views are skipped together with everything below them.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the window into target/NAME. */
	public static File screenshot(Activity activity, String name) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// The window must be laid out first: a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target directory must already exist.
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
