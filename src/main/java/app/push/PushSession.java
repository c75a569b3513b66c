/*
 * Holds one partial wake lock in a static field: open acquires a new lock so the CPU keeps
 * running, and close releases it if one is set, then clears the field.
 */
package app.push;

import android.content.Context;
import android.os.PowerManager;

public class PushSession {
    private static PowerManager.WakeLock wakeLock;

    // Keeps the CPU awake while a pushed message is handled.
    public static void open(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "app:PushSession");
        wakeLock.acquire();
    }

    public static void close() {
        if (wakeLock != null) wakeLock.release();
        wakeLock = null;
    }
}
