/*
 * Lets objects follow an activity's create, start, stop and destroy events. Each registered
 * listener is called after the platform's own handling of that event. Listeners sit in one list,
 * kept free of duplicates by addListener, and are notified in the order they were added.
 * LifecycleAdapter gives empty callbacks, so a listener can override only the ones it needs.
 */
package cn.weldetro.ui.widget.cropimage;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * An activity that can add and remove
 * {@link LifecycleListener}s and notifies them of its lifecycle.
 *
 * 生命周期管理
 */
abstract class LifecycleActivity extends Activity {

    /**
     * Registration order is notification order. The callbacks walk this live list, so a listener
     * should not add or remove itself from inside a callback, or the ArrayList iterator throws
     * ConcurrentModificationException.
     */
    private final ArrayList<LifecycleListener> listeners =
            new ArrayList<LifecycleListener>();

    public void addListener(LifecycleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This loop runs once, so only listeners registered before the platform calls onCreate
        // receive onCreate2.
        for (LifecycleListener listener : listeners) {
            listener.onCreate2(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener listener : listeners) {
            listener.onDestroy2(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onStart2(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : listeners) {
            listener.onStop2(this);
        }
    }

    public interface LifecycleListener {
        public void onCreate2(LifecycleActivity activity);

        public void onDestroy2(LifecycleActivity activity);

        public void onStop2(LifecycleActivity activity);

        public void onStart2(LifecycleActivity activity);
    }

    public static class LifecycleAdapter implements LifecycleListener {
        @Override
        public void onCreate2(LifecycleActivity lifecycleActivity) {
        }

        @Override
        public void onDestroy2(LifecycleActivity lifecycleActivity) {
        }

        @Override
        public void onStart2(LifecycleActivity lifecycleActivity) {
        }

        @Override
        public void onStop2(LifecycleActivity lifecycleActivity) {
        }
    }
}
