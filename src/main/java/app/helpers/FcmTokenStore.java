/*
 * Keeps one token string under the key FcmToken in the private fcm preferences file. When nothing
 * is stored, getFcmToken returns the text null rather than a null reference.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class FcmTokenStore {
    SharedPreferences prefs;

    Context context;

    int count = 0;

    public FcmTokenStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("fcm", Context.MODE_PRIVATE);

        android.content.SharedPreferences.Editor editor = prefs.edit();
    }

    public String getFcmToken() {
        return prefs.getString("FcmToken", "null");
    }

    public void setFcmToken(String token) {
        prefs.edit().putString("FcmToken", token).commit();
    }

}
