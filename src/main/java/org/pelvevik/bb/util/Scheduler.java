/*
 * Posts runnables at once or after a delay, and cancels posted ones.
 */
package org.pelvevik.bb.util;

/**
 * 消息执行线程
 */
public interface Scheduler {
    public void post(Runnable runnable);
    public void post(Runnable runnable, long delay);
    public void removeCallbacks(Runnable runnable);
}
