/*
 * Marks a Lifecycleable whose subject carries activity lifecycle events.
 */
package cn.weldetro.rx;

import com.trello.rxlifecycle2.android.ActivityEvent;

public interface ActivityLifecycleable extends Lifecycleable<ActivityEvent> {
}
