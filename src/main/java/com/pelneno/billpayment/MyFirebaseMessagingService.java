/*
 * Receives Firebase Cloud Messaging messages, logs what they carry and, only for messages with a
 * notification payload, posts a system notification that opens SplashScreenActivity when tapped.
 * Data-only messages are logged and then dropped. The data keys image and action are read for
 * logging alone and do not reach the notification. Each posted notification uses the same id, so
 * only the latest one is shown.
 */
package com.pelneno.billpayment;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void sendNotification(String title, String message) {

        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);

        PendingIntent pendingIntent;
        NotificationManager nm;

        // If SplashScreenActivity is already in the task, activities above it are closed when the
        // notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once, so the tap opens the app a
        // single time.
        pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                .k(R.drawable.app_icon)
                .h(title)
                .g(message)
                .d(true)
                .setSound(defaultSoundUri)
                .f(pendingIntent);

        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is used for every message, so a new notification replaces the previous one instead
        // of adding another.
        nm.notify(0, notificationBuilder.a());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.b());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().a());
        }

        remoteMessage.toString();

        // data-only messages carry no notification to show
        if (remoteMessage.getNotification() == null) {
            return;
        }

        String title = remoteMessage.getNotification().b();
        String message = remoteMessage.getNotification().a();
        // These data values are only logged below; sendNotification receives just the title and
        // message.
        String imageUrl = remoteMessage.getData().get("image");
        String action = remoteMessage.getData().get("action");

        Log.i("MyFirebaseMsgService", "onMessageReceived: title : "+title);
        Log.i("MyFirebaseMsgService", "onMessageReceived: message : "+message);
        Log.i("MyFirebaseMsgService", "onMessageReceived: imageUrl : "+imageUrl);
        Log.i("MyFirebaseMsgService", "onMessageReceived: action : "+action);

        sendNotification(title, message);

    }
}
