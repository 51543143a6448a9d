/*
 * Reruns a piece of work whenever an observable it read during its last run reports a change. Each
 * run goes through ObservableTracker.runAndMonitor, which records the observables the work
 * touched, and the monitor then subscribes to exactly those, replacing its earlier subscriptions.
 * A change notification only posts one deferred rerun through the Scheduler, and mScheduled merges
 * repeated notifications until that rerun fires. Call activate to start tracking and dispose to
 * stop it; runIfDirty performs a pending rerun at once.
 */
package org.pelvevik.bb.observers;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.List;

import org.pelvevik.bb.util.HandlerScheduler;
import org.pelvevik.bb.util.Scheduler;

public abstract class ObservableMonitor {
    private boolean mActive;
    private final Runnable mContentRunner;
    private final String mDescription;
    private final long mDelay;
    private List<IObservable> mDependencies;
    private final IObserver mObserver;
    /**
     * Kept as a single instance so removeCallbacks cancels the exact runnable that schedule
     * posted.
     */
    private final Runnable mAsyncHandler;
    private boolean mScheduled;
    private final Scheduler mScheduler;

    protected abstract void run();

    public ObservableMonitor(String name, Scheduler sch, long delay) {
        this.mActive = false;
        this.mContentRunner = new Runnable() {
            @Override
            public void run() {
                ObservableMonitor.this.run();
            }
        };
        this.mDependencies = null;
        this.mObserver = new IObserver() {
            @Override
            public void changed() {
                ObservableMonitor.this.schedule();
            }
        };
        this.mScheduler = sch;
        this.mDescription = name;
        this.mDelay = delay;
        this.mAsyncHandler = new Runnable() {
            @Override
            public void run() {
                ObservableMonitor.this.activateImpl();
            }
        };
        this.mScheduled = false;
    }

    /**
     * Uses the current thread's looper, so construct it on a thread that has one; reruns happen on
     * that thread.
     */
    public ObservableMonitor() {
        this("",  new HandlerScheduler(new Handler(Looper.myLooper())), 0);
    }

    public ObservableMonitor(long delay) {
        this("", new HandlerScheduler(new Handler(Looper.myLooper())), delay);
    }

    private final void activateImpl() {
        this.mScheduled = false;
        trigger();
    }

    private void hookListeners(List<IObservable> list) {
        if (list != null) {
            Iterator<IObservable> it = list.iterator();
            while (it.hasNext()) {
                it.next().addObserver(this.mObserver);
            }
        }
    }

    private final void schedule() {
        if (!this.mScheduled) {
            this.mScheduled = true;
            if (this.mDelay == 0) {
                this.mScheduler.post(this.mAsyncHandler);
            } else {
                this.mScheduler.post(this.mAsyncHandler, this.mDelay);
            }
        }
    }

    private void trigger() {
        // A direct call from activate or runIfDirty cancels any pending rerun, because this run
        // replaces it.
        if (this.mScheduled) {
            this.mScheduler.removeCallbacks(this.mAsyncHandler);
            this.mScheduled = false;
        }
        // Old subscriptions are dropped before the run so the new dependency list fully replaces
        // them.
        unhookListeners(this.mDependencies);
        List<IObservable> dependencies = ObservableTracker.runAndMonitor(this.mContentRunner);
        // If dispose was called during the work, the recorded dependencies are discarded instead
        // of hooked.
        if (this.mActive) {
            this.mDependencies = dependencies;
            hookListeners(dependencies);
        }
    }

    private void unhookListeners(List<IObservable> list) {
        if (list != null) {
            Iterator<IObservable> it = list.iterator();
            while (it.hasNext()) {
                it.next().removeObserver(this.mObserver);
            }
        }
    }

    public final void activate() {
        this.mActive = true;
        trigger();
    }

    public void dispose() {
        this.mActive = false;
        // Clearing the flag makes runIfDirty do nothing until activate is called again.
        this.mScheduled = false;
        this.mScheduler.removeCallbacks(this.mAsyncHandler);
        unhookListeners(this.mDependencies);
        this.mDependencies = null;
    }

    public void runIfDirty() {
        if (this.mScheduled) {
            trigger();
        }
    }

    @Override
    public String toString() {
        return "ObservableMonitor(" + this.mDescription + ")";
    }
}
