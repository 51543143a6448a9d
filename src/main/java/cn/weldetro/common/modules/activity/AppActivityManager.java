package cn.weldetro.common.modules.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities, oldest first; RrkdBaseApplication registers it for the activity
 * lifecycle callbacks, so every activity is pushed when created and removed when destroyed.
 */
public class AppActivityManager implements Application.ActivityLifecycleCallbacks {

    private static AppActivityManager instance;

    /**
     * This list is changed by the lifecycle callbacks and by the finish methods below, with no
     * locking. Callbacks arrive on the main thread, so calls belong there too.
     */
    private final List<Activity> activities = new ArrayList<Activity>();
    private Activity currentActivity;

    public static synchronized AppActivityManager getInstance() {
        if (instance == null) {
            instance = new AppActivityManager();
        }
        return instance;
    }

    /** The activity in front, or null when none is resumed. */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Finishes every activity above the newest one of the given class. */
    public void returnTo(Class<? extends Activity> cls) {
        // The walk goes from newest down, so removing by index never shifts an entry not yet
        // visited. The class must match exactly; a subclass does not stop the walk. With no match,
        // every activity is finished.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() == cls) {
                return;
            }
            // finish() only asks for destruction, so the entry is removed here at once. The later
            // onActivityDestroyed then finds nothing to remove.
            activity.finish();
            activities.remove(i);
        }
    }

    /** Finishes every open activity of the given class. */
    public void popActivity(Class<? extends Activity> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() == cls) {
                activity.finish();
                activities.remove(i);
            }
        }
    }

    /** Finishes every open activity except those of the given class. */
    public void popAllActivityExceptOne(Class<? extends Activity> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() != cls) {
                activity.finish();
                activities.remove(i);
            }
        }
    }

    /** Finishes every open activity. */
    public void exit() {
        // finish() returns before destruction, so the list is cleared here instead of waiting for
        // the destroy callbacks.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
        activities.clear();
        currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the activity in front clears the field, so a pause of another activity leaves it
        // set.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This does nothing for an activity already removed by one of the finish methods.
        activities.remove(activity);
    }
}
