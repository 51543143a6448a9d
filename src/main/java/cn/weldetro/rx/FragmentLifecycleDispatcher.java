/*
 * Receives fragment manager callbacks and, for fragments implementing FragmentLifecycleable,
 * pushes the corresponding FragmentEvent into that fragment's own BehaviorSubject; other fragments
 * are ignored. ActivityLifecycleTracker creates one instance and registers it with each qualifying
 * activity's support fragment manager. Because the subject is a BehaviorSubject, a late subscriber
 * first receives the most recent event.
 */
package cn.weldetro.rx;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * 将 Fragment 的生命周期事件发送给 FragmentLifecycleable
 */
public class FragmentLifecycleDispatcher extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Every callback follows the same pattern: check the interface, then emit. The check keeps
     * plain fragments away from the cast in getLifecycleSubject.
     */
    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        if (f instanceof FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.ATTACH);
        }
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        if (f instanceof FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.CREATE);
        }
    }

    /**
     * CREATE_VIEW and DESTROY_VIEW follow the fragment's view. They can repeat, for example across
     * back-stack changes, while the fragment itself stays created.
     */
    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        if (f instanceof FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.CREATE_VIEW);
        }
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        if (f instanceof FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.START);
        }
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        if (f instanceof FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.RESUME);
        }
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        if (f instanceof FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.PAUSE);
        }
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        if (f instanceof FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.STOP);
        }
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        if (f instanceof FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.DESTROY_VIEW);
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        if (f instanceof FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.DESTROY);
        }
    }

    /**
     * DETACH is the last event a fragment receives.
     */
    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        if (f instanceof FragmentLifecycleable) {
            getLifecycleSubject(f).onNext(FragmentEvent.DETACH);
        }
    }

    /**
     * 获取Fragment的生命周期 Subject
     */
    private io.reactivex.subjects.BehaviorSubject<FragmentEvent> getLifecycleSubject(Fragment fragment) {
        // The cast is to the raw Lifecycleable. The instanceof checks in each callback ensure it
        // is a FragmentLifecycleable, so the subject holds FragmentEvent values.
        return ((Lifecycleable)fragment).getLifecycleSubject();
    }


}
