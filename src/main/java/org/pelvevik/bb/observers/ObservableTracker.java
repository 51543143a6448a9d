/*
 * Records, per thread, which observables are read while a piece of work runs. getterCalled appends
 * to the active list and does nothing when no list is active. runAndMonitor installs a fresh list,
 * runs the work, then restores the outer list so reads inside a nested run stay out of the
 * enclosing one. runUnmonitored clears the list so reads inside it are not recorded.
 */
package org.pelvevik.bb.observers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 数据监听追踪集
 */
public class ObservableTracker {

    //监听的对象（每一个观察对象都要集成IObservable接口）
    private static ThreadLocal<List<IObservable>> mCurrentObservables = new ThreadLocal<List<IObservable>>();

    public static void getterCalled(IObservable o) {
        List<IObservable> listIObservable = mCurrentObservables.get();
        // Skips only a repeat of the last entry: reads A, A, B record [A, B], but A, B, A record
        // [A, B, A] until runAndMonitor removes the duplicate.
        if ((listIObservable != null) && ((listIObservable.isEmpty()) || (listIObservable.get(listIObservable.size() - 1) != o))) {
            listIObservable.add(o);
        }
    }

    public static List<IObservable> runAndMonitor(Runnable dimWorker) {
        List<IObservable> outerList = mCurrentObservables.get();
        List<IObservable> currentLocalIObservableList = new ArrayList<IObservable>();
        mCurrentObservables.set(currentLocalIObservableList);
        dimWorker.run();
        mCurrentObservables.set(outerList);

        // Remove duplicates while keeping the first-seen order
        List<IObservable> iObservableList = new ArrayList<IObservable>();
        HashSet<IObservable> hashSetIObservable = new HashSet<IObservable>();
        for (IObservable observable : currentLocalIObservableList) {
            if (!hashSetIObservable.contains(observable)) {
                iObservableList.add(observable);
                hashSetIObservable.add(observable);
            }
        }
        return iObservableList;
    }

    public static void runUnmonitored(Runnable dimWorker) {
        List<IObservable> outerList = mCurrentObservables.get();
        mCurrentObservables.set(null);
        dimWorker.run();
        mCurrentObservables.set(outerList);
    }
}
