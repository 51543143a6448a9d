/*
 * Registered as application-wide activity callbacks, it forwards each activity lifecycle callback
 * as the matching ActivityEvent into that activity's BehaviorSubject. RxLifecycleUtils reads that
 * subject to end streams on the right event. Only activities implementing ActivityLifecycleable
 * are touched. When such an activity is also an AppCompatActivity, creation registers one shared
 * FragmentLifecycleDispatcher with its support fragment manager, so its fragments are handled the
 * same way.
 */
package cn.weldetro.rx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import cn.weldetro.ui.base.SimpleActivity;

import com.trello.rxlifecycle2.android.ActivityEvent;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily for the first qualifying AppCompatActivity and reused for every later one.
     */
    private FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof ActivityLifecycleable) {
            getLifecycleSubject(activity).onNext(ActivityEvent.CREATE);
            // The true flag in the registration below also delivers callbacks for nested child
            // fragments.
            if (activity instanceof AppCompatActivity) {
                if (fragmentCallbacks == null) {
                    fragmentCallbacks = new FragmentLifecycleDispatcher();
                }
                ((AppCompatActivity) activity).getSupportFragmentManager()
                        .registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof ActivityLifecycleable) {
            getLifecycleSubject(activity).onNext(ActivityEvent.START);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof ActivityLifecycleable) {
            getLifecycleSubject(activity).onNext(ActivityEvent.RESUME);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof ActivityLifecycleable) {
            getLifecycleSubject(activity).onNext(ActivityEvent.PAUSE);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof ActivityLifecycleable) {
            getLifecycleSubject(activity).onNext(ActivityEvent.STOP);
        }
    }

    /**
     * Saving state emits nothing; ActivityEvent has no matching value.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof ActivityLifecycleable) {
            getLifecycleSubject(activity).onNext(ActivityEvent.DESTROY);
        }
    }


    /**
     * 获取Activity的生命周期 Subject
     */
    private io.reactivex.subjects.BehaviorSubject<ActivityEvent> getLifecycleSubject(Activity activity) {
        // An activity passed here must also be a SimpleActivity, or this cast throws
        // ClassCastException.
        return  ((SimpleActivity)activity).getLifecycleSubject();
    }



}
