/*
 * Hands Runnables to one shared thread pool, created lazily and reached through getInstance.
 */
package cn.weldetro.common.math;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One app-wide pool for short background work.
 */
public class TaskExecutor {

    private static TaskExecutor instance;

    /**
     * A cached pool reuses idle threads and starts new ones without limit, so each long task holds
     * its own thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
