/*
 * Posts a device's push registration id to the push server as form fields, together with a fixed
 * application id, the device's ANDROID_ID as its name and an OS label, and logs whatever text
 * comes back.
 */
package app.push;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.helpers.ApiClient;

public class PushServer {

    // Sends the GCM registration id to the push server.
    public static void register(Context context, String regId) {
        List<NameValuePair> keys = new ArrayList<>();
        keys.add(new BasicNameValuePair("register_id", regId));
        keys.add(new BasicNameValuePair("application_id", "2"));
        keys.add(new BasicNameValuePair("device_name", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        keys.add(new BasicNameValuePair("device_os", "ANDROID"));

        String response = new ApiClient().request("https://push.service-host.example/api/register_fcm", 2, keys);
        // The response is only logged; register returns nothing and does not check the answer.
        Log.d("PushServer", "> " + response);
    }
}
