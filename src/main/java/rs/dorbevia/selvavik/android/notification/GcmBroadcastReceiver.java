/*
 * Keeps the device awake from the broadcast until GcmIntentService finishes. onReceive acquires a
 * single static wake lock with a timeout and starts the service with the received intent.
 * completeWakefulIntent releases the lock. Both run under the class lock, which serializes
 * creating, acquiring and releasing it.
 */
package rs.dorbevia.selvavik.android.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Receives the cloud message broadcast and hands it to GcmIntentService, holding a partial wake
 * lock until the service calls completeWakefulIntent (or for a minute at most).
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    private static final long WAKE_LOCK_TIMEOUT_MS = 60 * 1000;
    private static PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (GcmBroadcastReceiver.class) {
            if (wakeLock == null) {
                wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "selvavik:gcm");
            }
            // Each receipt acquires the lock again; wake locks are reference counted by default,
            // so each acquire needs its own release, and the timeout ends one that is never
            // released.
            wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
        }
        // The received intent is reused and redirected to the service by component, so its extras
        // reach the service as they were sent.
        context.startService(intent.setComponent(new ComponentName(context, GcmIntentService.class)));
        setResultCode(Activity.RESULT_OK);
    }

    public static void completeWakefulIntent(Intent intent) {
        synchronized (GcmBroadcastReceiver.class) {
            // isHeld skips the release when the timeout has already freed the lock.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
