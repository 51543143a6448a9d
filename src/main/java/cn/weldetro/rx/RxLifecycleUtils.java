/*
 * Chooses the RxLifecycle binding for a Lifecycleable by which interface it implements. Streams
 * composed with the returned transformer end at the lifecycle event matching the one active when
 * they subscribed.
 */
package cn.weldetro.rx;

import com.trello.rxlifecycle2.internal.Preconditions;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

public class RxLifecycleUtils {

    /**
     * 绑定指定 Lifecycleable 的生命周期
     */
    public static  <T> LifecycleTransformer<T> bindLifecycle(Lifecycleable lifecycleable) {
        Preconditions.checkNotNull(lifecycleable, "lifecycleable == null");

        LifecycleTransformer<T> transformer;

        // The activity case is tested first, so an object implementing both interfaces binds as an
        // activity. One implementing neither throws IllegalArgumentException.
        if (lifecycleable instanceof ActivityLifecycleable) {
            transformer = RxLifecycleAndroid.bindActivity(((ActivityLifecycleable) lifecycleable).getLifecycleSubject());

        } else if (lifecycleable instanceof FragmentLifecycleable) {
            transformer = RxLifecycleAndroid.bindFragment(((FragmentLifecycleable) lifecycleable).getLifecycleSubject());

        } else {
            throw new IllegalArgumentException("Lifecycleable not match");
        }

        return transformer;
    }


}
