// Stand-in for the GCM client's GCMRegistrar (shrunk to b.a.a.a.b_2): keeps the registration id in SharedPreferences.
package b.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;

public final class b_2 {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    /** The sender id that the app last asked to register with, for a test to read. */
    public static String requestedSenderId;

    private b_2() {
    }

    /** checkDevice(context): every device passes. */
    public static void a(Context context) {
    }

    /** checkManifest(context): every manifest passes. */
    public static void b(Context context) {
    }

    /** getRegistrationId(context): the stored id, or "" when the device is not registered. */
    public static String i(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    /** onDestroy(context): there is no receiver of its own to unregister. */
    public static void k(Context context) {
    }

    /** register(context, senderId): there is no GCM server, so no id arrives; a test hands one in with setRegistrationId. */
    public static void l(Context context, String senderId) {
        requestedSenderId = senderId;
    }

    /** Test hook (GCMRegistrar.setRegistrationId): stores the registration id and returns the previous one. */
    public static String setRegistrationId(Context context, String regId) {
        String old = i(context);
        preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
        return old;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
