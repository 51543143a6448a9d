/*
 * Forwards each received broadcast to MessageService, holding a shared partial wake lock while the
 * screen is off so the device stays awake until the service's worker has handled the intent and
 * calls releaseWakeLock.
 */
package cn.weldetro.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import cn.weldetro.service.MessageService;

public class PushReceiver extends BroadcastReceiver {
    /**
     * Guards wakeLock so that the receiver's acquire and the service worker's release do not
     * interleave.
     */
    static final Object lock = new Object();

    static PowerManager.WakeLock wakeLock = null;

    public static void releaseWakeLock(Service service, int startId) {
        synchronized (lock) {
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }

    private void startWithWakeLock(Context context, Intent intent) {
        synchronized (lock) {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (wakeLock == null) {
                wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "push_wake");
                // Because the lock is not reference counted, one release call ends the hold.
                wakeLock.setReferenceCounted(false);
            }
            // The lock is taken only while the screen is off; with the screen on, the intent is
            // handed over without a hold.
            if (!mgr.isScreenOn() && wakeLock.isHeld() == false) {
                wakeLock.acquire();
            }
            context.startService(intent);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            intent.setClass(context, MessageService.class);
            // MessageService reads this back as the "result" extra, defaulting to 0.
            intent.putExtra("result", getResultCode());
            startWithWakeLock(context, intent);
        }
    }
}
