/*
 * Reads and writes single strings in a named private preferences file. getStringPref returns
 * notexist both for a missing key and for a file that could not be opened, so callers cannot tell
 * the two cases apart. putStringPref commits synchronously.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrefUtils {

    public static String getStringPref(String key, Context context, String prefsName) {
        SharedPreferences preferences = null;
        try {
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        } catch (Exception e) {
            Log.e("StringPreference", "Shared Preference exception", e);
        }
        String value = "notexist";
        if (preferences != null) {
            value = preferences.getString(key, "notexist");
        }
        return value;
    }

    public static void putStringPref(String key, String value, Context context, String prefsName) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).commit();
    }
}
