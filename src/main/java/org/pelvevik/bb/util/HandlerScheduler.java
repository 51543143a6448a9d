/*
 * Adapts an Android Handler to the Scheduler interface: each runnable runs on the handler's looper
 * thread.
 */
package org.pelvevik.bb.util;

import android.os.Handler;

/**
 * Scheduler that runs on the thread of an Android Handler.
 */
public class HandlerScheduler implements Scheduler {

    private final Handler handler;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void post(Runnable runnable, long delay) {
        // The delay is in milliseconds, as postDelayed takes it.
        handler.postDelayed(runnable, delay);
    }

    @Override
    public void removeCallbacks(Runnable runnable) {
        // Removes pending posts of this same Runnable instance that have not run yet.
        handler.removeCallbacks(runnable);
    }
}
