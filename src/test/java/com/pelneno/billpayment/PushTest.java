/*
 * Checks the app's push paths against a push server that AppHost.control switches and reads:
 * sending a GCM id or an FCM token, FCM messages, token refresh, and the GCM display-message
 * broadcast with its wake lock. registered polls that server's record and drains the main looper
 * on each pass so the app's posted work can run. The tests share app state through FcmTokenStore,
 * the token set on FirebaseInstanceId and the static fields of b.a.a.a.b_2, so each test sets what
 * it relies on first.
 */
package com.pelneno.billpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.ListView;

import app.helpers.FcmTokenStore;
import app.push.PushServer;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

/** Job 16: push registration with the push server stand-in, pushed messages, token refresh, GCM and its broadcast. */
@RunWith(ApacheHttpRunner.class)
public class PushTest {

	/** The push server's registrations for a register id, one a line, once there are count of them or time is up. */
	static String[] registered(String id, int count, long millis) throws InterruptedException {
		// Polls until count lines are seen or the deadline passes, then returns whatever the last
		// answer held.
		long end = System.currentTimeMillis() + millis;
		String[] lines;
		do {
			// Drains queued main-thread work first, so a registration the app started can post its
			// result before the server is asked.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			String answer = AppHost.control("/control/push/registered?id=" + id);
			// An empty answer must give zero lines, because "".split("\n") would give one empty
			// line.
			lines = answer.isEmpty() ? new String[0] : answer.split("\n");
		} while (lines.length < count && System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		return lines;
	}

	@Test
	public void mainScreenSendsFcmTokenOnceAndSubscribesToNews() throws Exception {
		// a token the push server did not take is not kept as sent, even after an earlier registration got its answer
		Context app = RuntimeEnvironment.getApplication();
		AppHost.startStandIns();
		// Completes an unrelated registration first, so the refused token send below follows one
		// that got its answer.
		PushServer.register(app, "gcm-id-0");
		assertEquals(1, registered("gcm-id-0", 1, 20000).length);
		FirebaseInstanceId.setToken("fcm-token-1");
		AppHost.control("/control/push/down?on=true");
		try {
			AppHost.launch();
			// Waits until the app logs a reply under the tag "Response: ", that is, until the
			// refused send has come back.
			AppHost.waitFor(() -> !ShadowLog.getLogsForTag("Response: ").isEmpty());
			shadowOf(Looper.getMainLooper()).idle();
			// The store still reports the text "null", so the refused token was not recorded.
			assertEquals("null", new FcmTokenStore(app).getFcmToken());
		} finally {
			AppHost.control("/control/push/down?on=false");
		}

		AppHost.launch();
		String[] lines = registered("fcm-token-1", 1, 20000);
		assertEquals(1, lines.length);
		assertTrue(lines[0], lines[0].contains("application_id=2") && lines[0].contains("device_os=ANDROID"));
		assertTrue(FirebaseMessaging.a().getTopics().contains("news"));

		// once the app has stored the token, the next start does not send it again
		AppHost.waitFor(() -> "fcm-token-1".equals(new FcmTokenStore(app).getFcmToken()));
		AppHost.launch();
		// Waits 2 s for a second line; still having one means this third start sent nothing.
		assertEquals(1, registered("fcm-token-1", 2, 2000).length);
	}

	@Test
	public void pushedNotificationOpensSplashDataOnlyShowsNoneTokenRefreshReadsNewToken() throws Exception {
		MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// This is a data-only message, with just an "image" entry and no notification part, so
		// nothing is shown.
		service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("image", "x"), null));
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		service.onMessageReceived(new RemoteMessage("sender", null, new RemoteMessage.Notification("Bill due", "Pay by Friday")));
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Bill due", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Pay by Friday", notification.extras.getString(Notification.EXTRA_TEXT));
		notification.contentIntent.send();
		assertTrue(AppHost.next() instanceof SplashScreenActivity);

		FirebaseInstanceId.setToken("fcm-token-2");
		Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
		// get(0) takes the first entry under that tag, so the refresh must be the first to log
		// there in this test, and the entry must end with the newly set token.
		assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg.endsWith("fcm-token-2"));
	}

	@Test
	public void billingAgenciesWithoutGcmIdAskToRegister() {
		b.a.a.a.b_2.requestedSenderId = null;
		AppHost.launch().findViewById(R.id.imageViewMyBill).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("YOUR_SENDER_ID", b.a.a.a.b_2.requestedSenderId);
	}

	@Test
	public void billingAgenciesSendGcmIdHandleDisplayMessageAndUnregisterOnLeaving() throws Exception {
		// No FCM token is set; the GCM id stored next is what this start is expected to send.
		FirebaseInstanceId.setToken(null);
		Context app = RuntimeEnvironment.getApplication();
		b.a.a.a.b_2.setRegistrationId(app, "gcm-id-1");
		Activity main = AppHost.launch();
		main.findViewById(R.id.imageViewMyBill).performClick();
		String[] lines = registered("gcm-id-1", 1, 20000);
		assertEquals(1, lines.length);
		assertTrue(lines[0], lines[0].contains("application_id=2") && lines[0].contains("device_os=ANDROID"));

		Intent message = new Intent("com.pelneno.pushnotifications.DISPLAY_MESSAGE").putExtra("message", "hello");
		app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertEquals(1, shadowOf(lock).getTimesHeld());
		// The lock was held once and is already released: the receiver took a wake lock and let it
		// go.
		assertFalse(lock.isHeld());

		// the drawer's home goes back to the landing page: the receiver is gone
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		drawer.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Old locks are cleared, so a lock taken by the next broadcast would be the latest one;
		// finding none means no receiver handled it.
		ShadowPowerManager.clearWakeLocks();
		app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowPowerManager.getLatestWakeLock());
	}
}
