/*
 * Marks a Lifecycleable whose subject carries fragment lifecycle events.
 */
package cn.weldetro.rx;

import com.trello.rxlifecycle2.android.FragmentEvent;

public interface FragmentLifecycleable extends Lifecycleable<FragmentEvent> {
}
